/*
 * Delete-button handler for one row of GroupActivity's kind list. It shows a confirmation dialog
 * that names the kind; cancel does nothing. Confirm passes this listener to ConfirmDeleteListener,
 * which reads the adapter and kind back from it to send the delete.
 */
package com.taldafen.read.ui.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.taldafen.read.R;
import com.taldafen.read.vo.KindPO;

public class DeleteClickListener implements View.OnClickListener {
    public final GroupActivity.KindAdapter adapter;
    public final KindPO kind;

    public DeleteClickListener(GroupActivity.KindAdapter adapter, KindPO kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getActivity());
        builder.setIcon(R.drawable.info_warn);
        builder.setTitle("确认");
        builder.setMessage("删除目录[" + kind.getKindName() + "]吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确认", new ConfirmDeleteListener(this));
        builder.show();
    }
}

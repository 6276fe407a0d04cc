/*
 * Positive-button handler for the kind-delete dialog. It asks GroupActivity to delete the kind
 * held by its DeleteClickListener, reaching the activity through that listener's adapter.
 */
package com.taldafen.read.ui.group;

import android.content.DialogInterface;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener deleteListener;

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GroupActivity.deleteKind(deleteListener.adapter.getActivity(), deleteListener.kind.getId());
    }
}

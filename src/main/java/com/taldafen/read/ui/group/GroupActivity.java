/*
 * Screen for managing the current note's kinds, shown in a ListView whose rows offer rename, move
 * up, move down and delete. Each action builds a URL from the stored login's user id and access
 * token plus the current note number, then sends it through HttpUtil. The outcome goes to a
 * dedicated callback class. loadKinds fills the list from the server, and reload runs it again.
 * handleResponse and showError post their runnables to the UI thread, but only while the activity
 * is not destroyed.
 */
package com.taldafen.read.ui.group;

import androidx.appcompat.app.AppCompatActivity;
import app.common.base.util.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.net.Callback;
import app.net.HttpUtil;
import app.sync.NoteStore;
import app.reader.core.ui.group.ChangeOrderSuccessCallback;
import app.reader.core.ui.group.DeleteKindSuccessCallback;
import app.reader.core.ui.group.KindsErrorRunnable;
import app.reader.core.ui.group.KindsResponseRunnable;
import app.reader.core.ui.group.LoadKindsRunnable;
import app.reader.core.ui.group.SaveKindClickListener;
import app.reader.core.ui.group.SaveKindSuccessCallback;

import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.MainActivity;
import com.taldafen.read.R;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.GridTable;
import com.taldafen.read.vo.Group;
import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.KindPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupActivity extends AppCompatActivity {

    public KindAdapter kindAdapter;
    public ListView kindList;
    public Button addButton;

    /**
     * Adapter over the kinds list, which starts empty and is filled outside this class. Row ids
     * come from each KindPO's hashCode.
     */
    public class KindAdapter extends BaseAdapter {
        public List<KindPO> kinds = new ArrayList<>();
        public GroupActivity getActivity() {
            return GroupActivity.this;
        }

        @Override
        public int getCount() {
            return kinds.size();
        }

        @Override
        public Object getItem(int i) {
            return kinds.get(i);
        }

        @Override
        public long getItemId(int i) {
            return kinds.get(i).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MainActivity.instance).inflate(
                    R.layout.activity_group_listitem, parent, false);
            TextView titleView = view.findViewById(R.id.textViewGroupTitle);
            Button modifyButton = view.findViewById(R.id.buttonModify);
            Button upperButton = view.findViewById(R.id.buttonUpper);
            Button downButton = view.findViewById(R.id.buttonDown);
            Button deleteButton = view.findViewById(R.id.buttonDelete);

            titleView.setText(kinds.get(position).getKindName());
            final KindPO kind = kinds.get(position);
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditDialog(GroupActivity.this, kind.getId(), kind.getKindName());
                }
            });
            upperButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A step of -1 moves the kind up and 1 moves it down; the step is sent as num.
                    changeOrder(GroupActivity.this, kind.getId(), -1);
                }
            });
            downButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeOrder(GroupActivity.this, kind.getId(), 1);
                }
            });
            deleteButton.setOnClickListener(new DeleteClickListener(this, kind));

            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        addButton = findViewById(R.id.buttonAdd);
        kindList = findViewById(R.id.group_list_view);

        setTitle("编辑目录");
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null id marks a new kind. The dialog then shows the create title and icon, and
                // saveKind posts to the add endpoint.
                showEditDialog(GroupActivity.this, null, "");
            }
        });

        List<String> titles = new ArrayList<>();
        for(Group group : NoteStore.getInstance().groups) {
            titles.add(group.getTitle());
        }
        kindAdapter = new KindAdapter();
        kindList.setAdapter(kindAdapter);

        // The list stays empty until the query's callback fills it through LoadKindsRunnable.
        loadKinds();
    }

    /**
     * kindId null means create, otherwise rename. Saving goes through SaveKindClickListener with
     * the field and id. Focus and the soft keyboard are requested after show so the keyboard opens
     * on the dialog's field.
     */
    public static void showEditDialog(final GroupActivity activity, final Integer kindId, String title) {
        EditText titleEdit = new EditText(activity);
        titleEdit.setText(title);
        titleEdit.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(kindId == null ? "创建目录" : "修改")
                .setIcon(kindId == null ? R.drawable.add2 : R.drawable.edit)
                .setView(titleEdit)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("保存", new SaveKindClickListener(activity, titleEdit, kindId));
        builder.show();

        // 弹出键盘
        titleEdit.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(titleEdit, 0);
    }

    /**
     * The id goes into the body only when editing, and the path picks add or update by whether
     * kindId is null. For example, kindId 7 and title "X" post {id: 7, kindName: "X"} to the
     * update endpoint.
     */
    public static void saveKind(GroupActivity activity, Integer kindId, String title) {
        Map<String, Object> map = new HashMap<>();
        if (kindId != null) map.put("id", kindId);
        map.put("kindName", title);
        AppLoginResult loginResult = AppUtils.getLoginResult();
        String url = "https://reader.example/mis/kind/"
                + (kindId == null ? "add": "update")
                + "?userId=" + loginResult.getUserId()
                + "&accessToken=" + loginResult.getAccessToken()
                + "&noteNo=" + AppUtils.getCurrentNote().getNoteNo();
        HttpUtil.post(url, map, new SaveKindSuccessCallback(activity), new TypeReference<JsonResponse<Object>>() {});
    }

    /**
     * Sends a GET request with the kind id and step, and ChangeOrderSuccessCallback handles the
     * result.
     */
    public static void changeOrder(GroupActivity activity, Integer kindId, Integer step) {
        AppLoginResult loginResult = AppUtils.getLoginResult();
        String url = "https://reader.example/mis/kind/changeOrder"
                + "?userId=" + loginResult.getUserId()
                + "&accessToken=" + loginResult.getAccessToken()
                + "&noteNo=" + AppUtils.getCurrentNote().getNoteNo()
                + "&kindId=" + kindId
                + "&num=" + step;
        HttpUtil.get(url, new ChangeOrderSuccessCallback(activity), new TypeReference<JsonResponse<Object>>() {});
    }

    /**
     * The body is a one-element id list, the same shape ArticleActivity uses for its delete
     * endpoint.
     */
    public static void deleteKind(GroupActivity activity, Integer kindId) {
        AppLoginResult loginResult = AppUtils.getLoginResult();
        String url = "https://reader.example/mis/kind/delete"
                + "?userId=" + loginResult.getUserId()
                + "&accessToken=" + loginResult.getAccessToken()
                + "&noteNo=" + AppUtils.getCurrentNote().getNoteNo();
        List<Integer>  ids = new ArrayList<>();
        ids.add(kindId);
        HttpUtil.post(url, ids, new DeleteKindSuccessCallback(activity), new TypeReference<JsonResponse<Object>>() {});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    public static void handleResponse(final GroupActivity activity, final JsonResponse response) {
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(new KindsResponseRunnable(activity, response));
        }
    }

    public static void showError(GroupActivity activity, String error) {
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(new KindsErrorRunnable(activity, error));
        }
    }

    /**
     * Requests one page with rows=100 for the current note. The reply is parsed by the
     * GridTable<KindPO> TypeReference, which is why onSuccess can cast the object to that type.
     */
    public final void loadKinds() {
        AppLoginResult loginResult = AppUtils.getLoginResult();
        String url = "https://reader.example/mis/kind/query"
                + "?rows=100&userId=" + loginResult.getUserId()
                + "&accessToken=" + loginResult.getAccessToken()
                + "&noteNo=" + AppUtils.getCurrentNote().getNoteNo();
        HttpUtil.get(url,
                new Callback() {

                    @Override
                    public void onSuccess(Object object) {
                        final GridTable<KindPO> gridTable = (GridTable<KindPO>) object;
                        // A reply that arrives after the screen is destroyed is dropped rather
                        // than posted.
                        if (!GroupActivity.this.isDestroyed()) {
                            runOnUiThread(new LoadKindsRunnable(GroupActivity.this, gridTable));
                        }
                    }

                    @Override
                    public void onError(String failure) {
                        Log.e("GroupActivity", "onFailure:" + failure);
                        showError(GroupActivity.this, failure);
                    }
                },
                new TypeReference<GridTable<KindPO>>() {});
    }

    /**
     * Re-runs the query so the list shows the server's state after a change.
     */
    public static void reload(GroupActivity activity) {
        activity.loadKinds();
    }
}

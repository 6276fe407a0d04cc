/*
 * Lets the user create or edit an article inside one of the groups held in NoteStore's shared
 * list. onCreate finds the edited article, fills a group spinner and a position spinner, and wires
 * the help, delete and save controls. The position spinner is rebuilt whenever the group spinner
 * changes, and its selection becomes the afterId that places the article. save and delete need a
 * stored login and post to the server. Server results come back through handleResponse and
 * showError, which move the work onto the UI thread.
 */
package com.taldafen.read.ui.article;

import androidx.appcompat.app.AppCompatActivity;
import app.common.base.util.AppUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.net.HttpUtil;
import app.sync.NoteStore;
import app.reader.core.ui.article.DeleteSuccessCallback;
import app.reader.core.ui.article.ErrorRunnable;
import app.reader.core.ui.article.HelpPopup;
import app.reader.core.ui.article.ResponseRunnable;
import app.reader.core.ui.article.SaveSuccessCallback;

import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.R;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.Article;
import com.taldafen.read.vo.Group;
import com.taldafen.read.vo.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for adding or editing one article; the "type" extra picks the mode ("add" or "update"),
 * and "groupIndex" indexes NoteStore's group list.
 */
public class ArticleActivity extends AppCompatActivity {

    public String type;
    /**
     * Starts from the intent, then follows the group spinner, so getSeqTitles always lists the
     * group currently chosen.
     */
    public Integer groupIndex;
    public String articleId;
    /**
     * Position of the edited article in its group's list; set only in update mode and left null
     * when adding.
     */
    public Integer articleIndex;
    public Article article;

    public ArrayAdapter<String> seqAdapter;
    public ArrayAdapter<String> kindAdapter;

    public Spinner kindSpinner;
    public Spinner seqSpinner;
    public EditText titleEdit;
    public EditText contentEdit;
    public Button deleteButton;
    public Button addButton;
    public RadioButton articleRadio;
    public RadioButton questionRadio;
    public RadioButton normalRadio;
    public RadioButton middleRadio;
    public RadioButton highRadio;
    public View helpView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        type = getIntent().getStringExtra("type");
        groupIndex = getIntent().getIntExtra("groupIndex", -1);
        articleId = getIntent().getStringExtra("id");

        List<Article> articles = NoteStore.getInstance().groups.get(groupIndex).getArticleList();
        // Matches by id; if no article matches, articleIndex and article stay null.
        if (type.equals("update")) {
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).getId().equals(articleId)) {
                    articleIndex = i;
                    article = articles.get(i);
                    break;
                }
            }
        }

        kindSpinner = findViewById(R.id.spinnerKind);
        seqSpinner = findViewById(R.id.spinnerSeq);
        titleEdit = findViewById(R.id.editTitle);
        contentEdit = findViewById(R.id.editContent);
        articleRadio = findViewById(R.id.radioButtonArticle);
        questionRadio = findViewById(R.id.radioButtonQuestion);
        normalRadio = findViewById(R.id.radioButtonNormal);
        middleRadio = findViewById(R.id.radioButtonMiddle);
        highRadio = findViewById(R.id.radioButtonHigh);
        addButton = findViewById(R.id.buttonAdd);
        deleteButton = findViewById(R.id.buttonDelete);

        helpView = findViewById(R.id.view_help);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HelpPopup(ArticleActivity.this).show(0.4f);
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only when the content box can scroll in some direction does it stop the parent
                // from intercepting, so drags scroll the text rather than the enclosing view. On
                // ACTION_UP the parent is released again. Returning false leaves the EditText's
                // own touch handling in place.
                if (contentEdit.canScrollVertically(1) || contentEdit.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        List<String> kindTitleList = new ArrayList<>();
        for(Group group : NoteStore.getInstance().groups) {
            kindTitleList.add(group.getTitle());
        }
        kindAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kindTitleList);
        kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kindSpinner.setAdapter(kindAdapter);
        // Group titles are listed in NoteStore order, so a group's index matches its spinner
        // position.
        kindSpinner.setSelection(groupIndex);
        kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching group swaps the position list for that group's articles, so the
                // afterId chosen later belongs to the new group.
                groupIndex = i;
                seqAdapter.clear();
                seqAdapter.addAll(getSeqTitles());
                seqAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        List<String> titleList = getSeqTitles();
        seqAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, titleList);
        seqAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seqSpinner.setAdapter(seqAdapter);

        // Selecting the last entry appends the new article. For example, with 3 articles the list
        // has 4 entries, and position 3 makes afterId the id of the third article.
        if (type.equals("add")) {
            seqSpinner.setSelection(titleList.size() - 1);
            setTitle("新增");
            deleteButton.setVisibility(View.GONE);
        } else if (type.equals("update")) {
            setTitle("编辑");
            // Selects the entry before the article (position articleIndex is article
            // articleIndex - 1, or the head entry), so by default it stays where it is.
            seqSpinner.setSelection(articleIndex);
            titleEdit.setText(article.getTitle());
            articleRadio.setChecked(article.getContentType() == 1);
            questionRadio.setChecked(article.getContentType() == 2);
            normalRadio.setChecked(article.getLevel() == 1);
            middleRadio.setChecked(article.getLevel() == 2);
            highRadio.setChecked(article.getLevel() == 3);
            contentEdit.setText(article.getContent());
        }

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ArticleActivity.save(ArticleActivity.this);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArticleActivity.this);
                builder.setIcon(R.drawable.info_warn);
                builder.setTitle("确认");
                builder.setMessage("删除文章吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ArticleActivity.delete(ArticleActivity.this);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Builds the position list for the current group: a head entry at position 0, then "n.title"
     * for each article. For example, articles A and B give ["目录", "1.A", "2.B"]. Position p
     * therefore stands for "after article p - 1", and 0 stands for "at the start".
     */
    public final List<String> getSeqTitles() {
        List<String> titleList = new ArrayList<>();
        titleList.add("目录");
        List<Article> articles = NoteStore.getInstance().groups.get(groupIndex).getArticleList();
        for(int i = 0; i < articles.size(); i++) {
            Article article = NoteStore.getInstance().groups.get(groupIndex).getArticleList().get(i);
            titleList.add((i + 1) + "." + article.getTitle());
        }
        return titleList;
    }

    /**
     * Checks the login, then validates title and content, moving focus to the first empty one. It
     * then posts the form to the add or update endpoint named by type. Without a login it opens
     * the login screen and sends nothing.
     */
    public static void save(ArticleActivity activity) {
        AppLoginResult loginResult = AppUtils.getLoginResult();

        if (loginResult == null) {
            activity.startActivity(new Intent("com.taldafen.action.ui.login.LoginActivity"));
        } else {

            String title = activity.titleEdit.getText().toString();
            String content = activity.contentEdit.getText().toString();

            if (title.length() == 0) {
                AppUtils.showMessage(activity, "提示", "标题不能为空");
                activity.titleEdit.requestFocus();
            } else if (content.length() == 0) {
                AppUtils.showMessage(activity, "提示", "内容不能为空");
                activity.contentEdit.requestFocus();
            } else {

                Map<String, Object> map = new HashMap<>();

                if (activity.type.equals("update")) map.put("id", activity.articleId);
                // The group is taken from the spinner position, which matches NoteStore's order,
                // so the article can be moved to another group.
                Group group = NoteStore.getInstance().groups.get(activity.kindSpinner.getSelectedItemPosition());
                map.put("kindId", group.getId());
                int seqIndex = activity.seqSpinner.getSelectedItemPosition();
                // Position 0 sends "0" to mean the start of the group; any other position sends
                // the id of the article just before the chosen slot.
                map.put("afterId", seqIndex == 0 ? "0" : group.getArticleList().get(seqIndex - 1).getId());
                map.put("title", title);
                // contentType goes out as a string, "1" for article or "2" for question, while
                // level goes out as a number.
                map.put("contentType", activity.articleRadio.isChecked() ? "1" : "2");
                map.put("content", content);
                // Normal gives 1 and middle gives 2; any other state, including no level checked,
                // gives 3.
                map.put("level", activity.normalRadio.isChecked() ? 1 : activity.middleRadio.isChecked() ? 2 : 3);

                // The path ends with type, so "add" and "update" reach different endpoints, with
                // the credentials in the query string.
                String url = "https://reader.example/mis/article/"
                        + activity.type
                        + "?userId=" + loginResult.getUserId()
                        + "&accessToken=" + loginResult.getAccessToken();

                HttpUtil.post(url, map, new SaveSuccessCallback(activity), new TypeReference<JsonResponse<Object>>() {});
            }

        }
    }

    /**
     * Posts a one-element id list to the delete endpoint. Like save, without a login it sends the
     * user to log in instead.
     */
    public static void delete(ArticleActivity activity) {
        AppLoginResult loginResult = AppUtils.getLoginResult();
        if (loginResult == null) {
            activity.startActivity(new Intent("com.taldafen.action.ui.login.LoginActivity"));
            return;
        }
        String url = "https://reader.example/mis/article/delete"
                + "?userId=" + loginResult.getUserId()
                + "&accessToken=" + loginResult.getAccessToken();
        List<String>  ids = new ArrayList<>();
        ids.add(activity.articleId);
        HttpUtil.post(url, ids, new DeleteSuccessCallback(activity), new TypeReference<JsonResponse<Object>>() {});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Network callbacks may arrive off the main thread, so the error display is posted to the UI
     * thread.
     */
    public static void showError(ArticleActivity activity, String msg) {
        activity.runOnUiThread(new ErrorRunnable(activity, msg));
    }

    /**
     * The runnable is skipped once the activity is destroyed, so a late reply never touches a dead
     * screen.
     */
    public static void handleResponse(ArticleActivity activity, JsonResponse response) {
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(new ResponseRunnable(activity, response));
        }
    }
}

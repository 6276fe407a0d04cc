/*
 * Tests editing a notebook through ArticleActivity and GroupActivity, checking each change in
 * AppServer's stored JSON rather than in the app. ownNotebook syncs notebook 20002000 on the main
 * screen and then logs in, so edits are made by its owner. kinds() reads that notebook's kinds
 * from the server store. Other tests cover required fields, a refusal on the demo notebook, which
 * this user does not own, and the login prompt shown when no one is logged in.
 */
package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.sync.NoteStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taldafen.read.ui.article.ArticleActivity;
import com.taldafen.read.ui.group.GroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditTest extends AppTestBase {

    /** Logged in as the owner of notebook 20002000, synced on the main screen. */
    private void ownNotebook() {
        consent();
        useNote("20002000", "654321", "张三的笔记本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.syncText.performClick();
        // Three groups are the search group plus this notebook's two kinds, the same two that
        // GroupActivity lists later.
        waitFor(() -> NoteStore.getInstance().groups.size() == 3);
        logIn();
    }

    private JSONArray kinds() {
        // Index 1 of the server's notes array is read as notebook 20002000, so these tests depend
        // on the order in which the server seeds its notebooks.
        return server.store().getJSONArray("notes").getJSONObject(1).getJSONArray("kinds");
    }

    private static ArticleActivity articleScreen(String type, int groupIndex, String id) {
        // type picks add or update mode, groupIndex picks the tab (1 is the first kind, because
        // tab 0 is the search group), and id names the article to update. Add mode passes no id.
        Intent intent = new Intent().putExtra("type", type).putExtra("groupIndex", groupIndex).putExtra("id", id);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void anArticleIsAddedAfterTheChosenOne() {
        ownNotebook();
        ArticleActivity add = articleScreen("add", 1, null);
        // An add screen has nothing to delete, so its delete button is hidden.
        assertEquals(View.GONE, add.deleteButton.getVisibility());
        add.titleEdit.setText("香蕉");
        add.contentEdit.setText("香蕉是黄色的水果。");
        add.questionRadio.setChecked(true);
        add.highRadio.setChecked(true);
        add.addButton.performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Kind 0 held one article before, so the new one is stored second, at index 1.
        JSONObject added = kinds().getJSONObject(0).getJSONArray("articles").getJSONObject(1);
        assertEquals("香蕉", added.getString("title"));
        // The question radio is stored as contentType 2, and the high radio as level 3.
        assertEquals(2, added.getIntValue("contentType"));
        assertEquals(3, added.getIntValue("level"));
    }

    @Test
    public void anArticleIsUpdatedAndDeleted() {
        ownNotebook();
        ArticleActivity update = articleScreen("update", 1, "a301");
        assertEquals("苹果", update.titleEdit.getText().toString());
        assertEquals("目录", update.seqSpinner.getSelectedItem());
        update.titleEdit.setText("红苹果");
        update.addButton.performClick();
        waitFor(update::isFinishing);
        assertEquals("红苹果", kinds().getJSONObject(0).getJSONArray("articles").getJSONObject(0).getString("title"));

        ArticleActivity delete = articleScreen("update", 1, "a301");
        delete.deleteButton.performClick();
        // Delete asks for confirmation first, and the request goes out only on the positive
        // button.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(delete::isFinishing);
        assertEquals(0, kinds().getJSONObject(0).getJSONArray("articles").size());
    }

    @Test
    public void titleAndContentAreRequired() {
        ownNotebook();
        ArticleActivity add = articleScreen("add", 1, null);
        // The fields are checked before any request: a missing title shows one message, and a
        // missing content shows another. The screen stays open, and the server still holds its
        // single article.
        add.addButton.performClick();
        assertNotNull(dialog("标题不能为空"));
        add.titleEdit.setText("香蕉");
        add.addButton.performClick();
        assertNotNull(dialog("内容不能为空"));
        assertFalse(add.isFinishing());
        assertEquals(1, kinds().getJSONObject(0).getJSONArray("articles").size());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndNoLoginAsksForOne() {
        // syncedMain loads the demo notebook without logging in.
        syncedMain();
        ArticleActivity add = articleScreen("add", 1, null);
        add.titleEdit.setText("新诗");
        add.contentEdit.setText("内容");
        add.addButton.performClick();
        // With no login, saving starts the login screen by its action instead of calling the
        // server. Delete does the same after its confirmation.
        assertEquals("com.taldafen.action.ui.login.LoginActivity",
                shadowOf((Application) context()).getNextStartedActivity().getAction());
        ArticleActivity delete = articleScreen("update", 1, "a101");
        delete.deleteButton.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.taldafen.action.ui.login.LoginActivity",
                shadowOf((Application) context()).getNextStartedActivity().getAction());
        logIn();
        // The same add screen tries again after login. The server refuses because the demo
        // notebook is not this user's, and the screen stays open showing the server's message.
        add.addButton.performClick();
        waitFor(() -> dialog("目录不存在或无权修改") != null);
        assertFalse(add.isFinishing());
    }

    @Test
    public void kindsLoadAndAreAddedRenamedMovedAndDeleted() {
        ownNotebook();
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // GroupActivity loads the kinds from the server when it is created, so the count arrives
        // later.
        waitFor(() -> groups.kindAdapter.getCount() == 2);

        groups.addButton.performClick();
        ((EditText) shadowOf(latestDialog()).getView()).setText("诗词");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> groups.kindAdapter.getCount() == 3);
        assertEquals("诗词", kinds().getJSONObject(2).getString("kindName"));

        // getView builds a new row for position 0, so its buttons can be clicked without the list
        // being laid out.
        groups.kindAdapter.getView(0, null, groups.kindList).findViewById(R.id.buttonModify).performClick();
        ((EditText) shadowOf(latestDialog()).getView()).setText("英语单词");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "英语单词".equals(groups.kindAdapter.kinds.get(0).getKindName()));

        // Worked order: after adding and renaming, the kinds are 英语单词, 成语, 诗词. Down on row 0 gives
        // 成语, 英语单词, 诗词, and then Up on row 2 gives 成语, 诗词, 英语单词.
        groups.kindAdapter.getView(0, null, groups.kindList).findViewById(R.id.buttonDown).performClick();
        waitFor(() -> "成语".equals(groups.kindAdapter.kinds.get(0).getKindName()));
        groups.kindAdapter.getView(2, null, groups.kindList).findViewById(R.id.buttonUpper).performClick();
        waitFor(() -> "诗词".equals(groups.kindAdapter.kinds.get(1).getKindName()));

        groups.kindAdapter.getView(0, null, groups.kindList).findViewById(R.id.buttonDelete).performClick();
        // The confirmation is found by its message, because other dialogs may have been shown in
        // between.
        click(dialog("删除目录[成语]吗？"), DialogInterface.BUTTON_POSITIVE);
        // Deleting row 0 (成语) leaves 诗词 and 英语单词, so the count goes back to 2.
        waitFor(() -> groups.kindAdapter.getCount() == 2);
        assertEquals("诗词", kinds().getJSONObject(0).getString("kindName"));
    }

    @Test
    public void aKindErrorIsShown() {
        ownNotebook();
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        waitFor(() -> groups.kindAdapter.getCount() == 2);
        groups.addButton.performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // An empty name is refused with a message, and the server keeps its two kinds.
        waitFor(() -> dialog("目录名不能为空") != null);
        assertEquals(2, kinds().size());
        // A positive width shows that the list rows were actually laid out, not only bound.
        assertTrue(groups.kindList.getChildAt(0).findViewById(R.id.textViewGroupTitle).getWidth() > 0);
        // The screen built next loads the demo notebook, which this user does not own. That load
        // must fail with a 403 shown in a dialog while the screen stays open.
        useNote("10001000", "123456", "演示笔记本");
        GroupActivity notOwned = Robolectric.buildActivity(GroupActivity.class).setup().get();
        waitFor(() -> dialog("服务器错误 403") != null);
        assertFalse(notOwned.isFinishing());
        server.stop();
        // With the server stopped, reloading the first screen cannot connect. The wait needs more
        // than two dialogs titled 错误, so this failure has to add one.
        GroupActivity.reload(groups);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> "错误".equals(shadowOf(d).getTitle())).count() > 2);
    }
}

/*
 * Tests NoteFragment and ReadFragment by hosting each in a synced MainActivity in place of its
 * content and then driving their views. NoteFragment covers notebook switching from a popup list,
 * the add, group, share, help and sync actions. ReadFragment covers tab selection with speech, the
 * article list, search, speed settings, help, recreating its view, and the level filter that
 * narrows NoteStore itself. Popups are read back through the application's shadow, and activities
 * started for a result through the main activity's shadow.
 */
package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.common.base.util.AppUtils;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldafen.read.ui.article.ArticleActivity;
import com.taldafen.read.ui.group.GroupActivity;
import com.taldafen.read.ui.note.NoteFragment;
import com.taldafen.read.ui.read.ReadFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FragmentsTest extends AppTestBase {

    /** Hosts the fragment in the main screen through its fragment manager, as the other build did. */
    private static <T extends Fragment> T host(MainActivity main, T fragment) {
        // Replacing android.R.id.content puts the fragment over the whole main screen. Idling for
        // 200 ms runs the commit and the work the fragment posts at first.
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return fragment;
    }

    private static PopupWindow latestPopup() {
        return shadowOf((Application) context()).getLatestPopupWindow();
    }

    private static String count(com.google.android.material.tabs.TabLayout tabs, int i) {
        // Each tab has a custom view, and the tests read its article-count text as a string.
        return ((TextView) tabs.getTabAt(i).customView.findViewById(R.id.textViewArticleCount)).getText().toString();
    }

    @Test
    public void noteScreenShowsCountedTabsAndItsEntries() {
        MainActivity main = syncedMain();
        // The saved notebook list has one entry, so item 0 of the popup below is notebook
        // 20002000.
        context().getSharedPreferences("notes", 0).edit().putString("notes",
                "[{\"noteNo\":\"20002000\",\"notePwd\":\"654321\",\"noteName\":\"张三的笔记本\"}]").commit();
        NoteFragment note = host(main, new NoteFragment());
        assertEquals("演示笔记本", note.noteNameText.getText().toString());
        assertEquals(3, note.tabLayout.getTabCount());
        // Three tabs are the search group and the two kinds, and tab 1 counts the first kind's
        // three articles.
        assertEquals("3", count(note.tabLayout, 1));

        note.noteView.performClick();
        ((ListView) latestPopup().getContentView()).performItemClick(null, 0, 0);
        assertEquals("20002000", AppUtils.getCurrentNote().getNoteNo());
        assertEquals("张三的笔记本", note.noteNameText.getText().toString());

        note.tabLayout.getTabAt(2).select();
        note.addView.performClick();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        // Adding starts ArticleActivity with request code 300 and passes the selected tab, 2, as
        // groupIndex. The group screen uses code 301.
        assertEquals(300, add.requestCode);
        assertEquals(ArticleActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(2, add.intent.getIntExtra("groupIndex", -1));
        note.groupView.performClick();
        ShadowActivity.IntentForResult group = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(301, group.requestCode);
        assertEquals(GroupActivity.class.getName(), group.intent.getComponent().getClassName());

        note.shareView.performClick();
        // No WeChat package is installed in this test, so sharing only shows a toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        note.helpView.performClick();
        assertTrue(latestPopup().isShowing());
        note.syncView.performClick();
        // Syncing after the switch loads notebook 20002000 into NoteStore.
        waitFor(() -> "20002000".equals(app.sync.NoteStore.getInstance().noteNo));
    }

    @Test
    public void readScreenSpeaksGroupsFollowsPlayAndSearches() {
        MainActivity main = syncedMain();
        ReadFragment read = host(main, new ReadFragment());
        // 5 is the demo notebook's total at the starting level 初级, and tab 1 is selected when the
        // screen opens.
        assertEquals("5", read.totalText.getText().toString());
        assertEquals("初级", read.levelText.getText().toString());
        assertEquals(1, read.tabLayout.getSelectedTabPosition());
        assertEquals("3", count(read.tabLayout, 1));

        read.tabLayout.getTabAt(2).select();
        // Selecting a tab speaks its title, which is read here from the TTS shadow.
        assertEquals("常识", shadowOf(main.ttsManager.tts).getLastSpokenText());
        main.playingState.setValue(true);
        // playingState drives the play icon, and for a group with articles it becomes visible.
        assertEquals(View.VISIBLE, read.playImage.getVisibility());

        read.articleListButton.performClick();
        ((ListView) latestPopup().getContentView().findViewById(R.id.listViewArticles)).performItemClick(null, 1, 1);
        // Item 1 of the article popup is the group's second article, and choosing it speaks its
        // title.
        assertEquals("月亮的光从哪里来", shadowOf(main.ttsManager.tts).getLastSpokenText());

        read.searchLayout.performClick();
        PopupWindow search = latestPopup();
        ((EditText) search.getContentView().findViewById(R.id.editTextWords)).setText("春晓");
        search.getContentView().findViewById(R.id.buttonTextSearch).performClick();
        assertEquals("春晓", read.searchWordsText.getText().toString());
        // A title search moves the main pager to the group that holds the article, here 1.
        assertEquals(1, main.viewPager.getCurrentItem());

        read.speedView.performClick();
        ShadowActivity.IntentForResult speed = shadowOf(main).getNextStartedActivityForResult();
        // Speed settings are started by action rather than by class, with request code 200.
        assertEquals(200, speed.requestCode);
        assertEquals("android.intent.action.appread.SettingActivity", speed.intent.getAction());
        read.helpLayout.performClick();
        assertTrue(latestPopup().isShowing());
        // a new view of the same fragment gets its pages and tabs again
        main.getFragmentManager().beginTransaction().detach(read).commitNow();
        main.getFragmentManager().beginTransaction().attach(read).commitNow();
        assertNotNull(read.viewPager.getAdapter());
        assertEquals("3", count(read.tabLayout, 1));
    }

    @Test
    public void theLevelFilterCountsThatLevelAndAbove() {
        MainActivity main = syncedMain();
        ReadFragment read = host(main, new ReadFragment());
        read.levelLayout.performClick();
        ((android.view.ViewGroup) latestPopup().getContentView()).getChildAt(1).performClick();
        // Child 1 of the level popup selects 中级, which is stored as tag "2". The total drops from
        // 5 to 3 because articles below that level are left out.
        assertEquals("中级", read.levelText.getText().toString());
        assertEquals("3", read.totalText.getText().toString());
        assertEquals("2", read.levelLayout.getTag());
        // Level 3 leaves one article in total, and it sits in group 1 of NoteStore, so the store
        // itself is filtered, not just the count.
        read.setLevel(3);
        assertEquals("1", read.totalText.getText().toString());
        assertEquals(1, app.sync.NoteStore.getInstance().groups.get(1).getArticleList().size());
    }

    @Test
    public void emptyGroupsHideThePlayButtonAndHaveNoList() {
        MainActivity main = syncedMain();
        ReadFragment read = host(main, new ReadFragment());
        // Tab 0 is the search group, which is empty because no search has run.
        read.tabLayout.getTabAt(0).select();
        main.playingState.setValue(true);
        // For an empty group the play icon stays invisible even while playing, and the article
        // list only shows a toast.
        assertEquals(View.INVISIBLE, read.playImage.getVisibility());
        read.articleListButton.performClick();
        assertEquals("文章列表为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(read.getPageFragment(0));
    }
}

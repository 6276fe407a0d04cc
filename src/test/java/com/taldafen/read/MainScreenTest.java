package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.reader.ArticleFragment;
import app.sync.NoteStore;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    @Test
    public void syncShowsTheNotebookAsTabsAndReadsAnArticle() {
        MainActivity main = syncedMain();
        assertEquals("10001000", NoteStore.getInstance().noteNo);
        assertEquals(3, main.tabLayout.getTabCount());
        main.tabLayout.c(1).a();
        ArticleFragment page = main.getPageAt(1);
        page.showArticle(0);
        assertEquals("静夜思", page.titleText.getText().toString());
        assertTrue(page.contentText.getText().toString().startsWith("床前明月光"));
    }
}

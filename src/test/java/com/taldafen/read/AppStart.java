/*
 * Walks a first launch of MainActivity under Robolectric with native graphics. It agrees on the
 * consent screen, picks the neutral button of the dialog that follows, waits for the synced tabs
 * and opens the first article of tab 1. Then it prints the notebook number, every tab title with
 * the selected one flagged, and the open article. Last, it renders the window into a bitmap and
 * saves that as a PNG.
 */
package com.taldafen.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.sync.NoteStore;

import com.taldafen.read.ui.AgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in and the app under Robolectric, as a person starts
 * it: consent, the demo notebook from the prompt, the sync; then it prints the main screen and
 * writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Robolectric does not start the requested activity by itself, so the intent MainActivity
        // asked for is taken from its shadow and built by hand. The same intent is handed back to
        // receiveResult so that the result matches the request.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, consent).setup().get();
        agreement.agreeCheckBox.performClick();
        agreement.agreeButton.performClick();
        shadowOf(main).receiveResult(consent, shadowOf(agreement).getResultCode(), null);
        // The pause and resume cycle runs the activity's resume path again after consent. The next
        // line takes only the latest dialog, so it relies on that dialog being shown by now.
        controller.pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> main.tabLayout.getTabCount() > 1);
        main.tabLayout.getTabAt(1).select();
        main.getPageAt(1).showArticle(0);
        // A condition that is already true still idles the main looper once, which runs work that
        // showArticle posted.
        waitFor(() -> true);

        System.out.println("笔记本：" + NoteStore.getInstance().noteNo);
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            System.out.println("目录 " + i + "：" + main.pagerAdapter.getPageTitle(i)
                    + (i == main.tabLayout.getSelectedTabPosition() ? "  ← 当前" : ""));
        }
        System.out.println("标题：" + main.getPageAt(1).titleText.getText());
        System.out.println("内容：" + main.getPageAt(1).contentText.getText());

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes draw
        // write real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands under target only when
        // the test runs from the project root.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("画面：target/main-screen.png");
    }
}

/*
 * Holds an activity and a message so the error dialog can be passed along as a Runnable. run shows
 * the dialog with AppUtils.showMessage, which itself switches to the main thread.
 */
package app.reader.core.ui.article;

import app.common.base.util.AppUtils;

import com.taldafen.read.ui.article.ArticleActivity;

/**
 * Shows a failed request's message on the article screen.
 */
public class ErrorRunnable implements Runnable {
    public final ArticleActivity activity;
    public final String message;

    public ErrorRunnable(ArticleActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showMessage(activity, "错误", message);
    }
}

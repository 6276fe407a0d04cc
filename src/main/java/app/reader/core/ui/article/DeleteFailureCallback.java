package app.reader.core.ui.article;

import app.net.Callback;

import com.taldafen.read.ui.article.ArticleActivity;

/**
 * A failed delete request shows its error on the screen.
 */
public abstract class DeleteFailureCallback implements Callback {
    public final ArticleActivity activity;

    public DeleteFailureCallback(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        ArticleActivity.showError(activity, message);
    }
}

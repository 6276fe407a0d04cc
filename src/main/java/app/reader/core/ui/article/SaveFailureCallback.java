package app.reader.core.ui.article;

import app.net.Callback;

import com.taldafen.read.ui.article.ArticleActivity;

/**
 * A failed save request shows its error on the screen.
 */
public abstract class SaveFailureCallback implements Callback {
    public final ArticleActivity activity;

    public SaveFailureCallback(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        ArticleActivity.showError(activity, message);
    }
}

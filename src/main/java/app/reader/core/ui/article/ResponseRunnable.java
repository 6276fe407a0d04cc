package app.reader.core.ui.article;

import app.common.base.util.AppUtils;

import android.app.Activity;

import com.taldafen.read.ui.article.ArticleActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * A saved or deleted article closes the screen with RESULT_OK; a refusal shows the server's message.
 */
public class ResponseRunnable implements Runnable {
    public final ArticleActivity activity;
    public final JsonResponse response;

    public ResponseRunnable(ArticleActivity activity, JsonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.getResult()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            AppUtils.showMessage(activity, "错误", response.getMsg());
        }
    }
}

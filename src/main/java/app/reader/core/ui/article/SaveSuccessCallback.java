package app.reader.core.ui.article;

import com.taldafen.read.ui.article.ArticleActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * The server's answer to a save request goes to the screen; a failed request to SaveFailureCallback.
 */
public class SaveSuccessCallback extends SaveFailureCallback {

    public SaveSuccessCallback(ArticleActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(Object result) {
        ArticleActivity.handleResponse(activity, (JsonResponse) result);
    }
}

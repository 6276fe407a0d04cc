package app.reader.core.ui.article;

import com.taldafen.read.ui.article.ArticleActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * The server's answer to a delete request goes to the screen; a failed request to DeleteFailureCallback.
 */
public class DeleteSuccessCallback extends DeleteFailureCallback {

    public DeleteSuccessCallback(ArticleActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(Object result) {
        ArticleActivity.handleResponse(activity, (JsonResponse) result);
    }
}

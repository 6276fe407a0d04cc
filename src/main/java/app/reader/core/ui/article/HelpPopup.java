/*
 * Shows fixed help text in a padded TextView that is built in code.
 */
package app.reader.core.ui.article;

import android.widget.TextView;

import app.common.base.BasePopup;

import com.taldafen.read.ui.article.ArticleActivity;

/**
 * How to fill in an article.
 */
public class HelpPopup extends BasePopup {

    public HelpPopup(ArticleActivity activity) {
        super(activity, helpText(activity));
    }

    /**
     * Static because it runs inside the super call, before this object exists.
     */
    private static TextView helpText(ArticleActivity activity) {
        TextView text = new TextView(activity);
        text.setPadding(32, 32, 32, 32);
        text.setText("目录：文章所属的目录\n位置：新文章排在所选文章之后\n类型：文章或问答\n难度：1 到 3 级\n标题和内容不能为空");
        return text;
    }
}

/*
 * Lists the articles' titles in a popup of the given width, headed by the title text, with the
 * selected position checked. A tap hands the position to showArticle on
 * ArticlePagerAdapter.currentFragment and closes the popup.
 */
package app.common.base.ui.read;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.common.base.BasePopup;
import app.reader.ArticlePagerAdapter;

import com.taldafen.read.R;
import com.taldafen.read.vo.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * The group's articles; picking one shows it on the current page.
 */
public class ArticleListPopup extends BasePopup {

    public ArticleListPopup(Activity activity, int layoutId, String title, List<Article> articles, int selectedPosition, int width) {
        super(activity, LayoutInflater.from(activity).inflate(layoutId, null));
        popupWindow.setWidth(width);
        View content = popupWindow.getContentView();
        ((TextView) content.findViewById(R.id.textViewPopupTitle)).setText(title);
        // Titles are added in the articles' order, so a list position is also the article's index
        // in the group.
        List<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add(article.getTitle());
        }
        ListView list = content.findViewById(R.id.listViewArticles);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, titles));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A negative position, such as -1 for no article shown, leaves every row unchecked.
        if (selectedPosition >= 0) {
            list.setItemChecked(selectedPosition, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showArticle only refreshes the page, without reading aloud, when the position is
                // out of range.
                ArticlePagerAdapter.currentFragment.showArticle(position);
                popupWindow.dismiss();
            }
        });
    }
}

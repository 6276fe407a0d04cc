/*
 * On a tap, reads the search box, copies the words to the reading screen's search words label,
 * closes the popup and then runs ArticleSearch with those words; empty text is searched as it is.
 */
package app.common.base.ui.read;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.search.ArticleSearch;

import com.taldafen.read.ui.read.ReadFragment;

/**
 * Searches the words typed, keeps them on the reading screen and closes the popup.
 */
public class SearchClickListener implements View.OnClickListener {
    public final ReadFragment target;
    public final EditText editText;
    public final PopupWindow popup;

    public SearchClickListener(ReadFragment target, EditText editText, PopupWindow popup) {
        this.target = target;
        this.editText = editText;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        String words = editText.getText().toString();
        target.searchWordsText.setText(words);
        popup.dismiss();
        ArticleSearch.search(words);
    }
}

/*
 * Sends the search box's done action, IME_NULL (what a hardware Enter usually reports) or an Enter
 * key event to the search button's click, so typing and tapping run the same code.
 */
package app.common.base.ui.read;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.taldafen.read.ui.read.ReadFragment;

/**
 * Enter or the keyboard's done key in the search box runs the search button.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ReadFragment target;
    public final Button searchButton;

    public SearchEditorActionListener(ReadFragment target, Button searchButton) {
        this.target = target;
        this.searchButton = searchButton;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchButton.callOnClick();
            // True consumes the action so the box does not handle it again; any other action
            // returns false and gets its default handling.
            return true;
        }
        return false;
    }
}

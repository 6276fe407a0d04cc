/*
 * Moves focus to the search box, then asks the input method manager to show the keyboard for it.
 * Focus comes first because the keyboard is shown for the focused view.
 */
package app.common.base.ui.read;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taldafen.read.ui.read.ReadFragment;

/**
 * Focuses the search box and opens the keyboard.
 */
public class SearchInputRunnable implements Runnable {
    public final ReadFragment target;
    public final EditText editText;

    public SearchInputRunnable(ReadFragment target, EditText editText) {
        this.target = target;
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}

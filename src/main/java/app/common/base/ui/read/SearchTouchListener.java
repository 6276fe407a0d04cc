package app.common.base.ui.read;

import android.view.MotionEvent;
import android.view.View;

import com.taldafen.read.ui.read.ReadFragment;

/**
 * The search popup's touch interceptor; touches pass on to the popup.
 */
public class SearchTouchListener implements View.OnTouchListener {
    public final ReadFragment target;

    public SearchTouchListener(ReadFragment target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

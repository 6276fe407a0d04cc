/*
 * Wraps a PopupWindow that shows centered over the activity and dims the activity's window while
 * it is open. show sets the dimming. The dismiss listener installed in the constructor puts the
 * alpha back to 1 however the popup closes. Subclasses pass the content view in and later reach it
 * through popupWindow.getContentView().
 */
package app.common.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup over a dimmed screen; the screen brightens again when it closes.
 */
public class BasePopup {
    public final Activity activity;
    public PopupWindow popupWindow;

    public BasePopup(Activity activity, View content) {
        this.activity = activity;
        // Focusable, so the back key and input go to the popup while it is open.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is what lets a PopupWindow close on an outside touch on older
        // platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1F);
            }
        });
    }

    /** Shows it in the middle of the screen, the rest dimmed to alpha. */
    public void show(float alpha) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(alpha);
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // This is the alpha of the activity's window, from 0 to 1; the popup is its own window and
        // stays opaque.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}

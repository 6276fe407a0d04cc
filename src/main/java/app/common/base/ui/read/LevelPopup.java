/*
 * Builds a vertical list of three options in code, each with its level's name and icon, and draws
 * the current level in red. A tap passes the level to every ReadFragment the activity's fragment
 * manager holds and closes the popup.
 */
package app.common.base.ui.read;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.base.BasePopup;

import com.taldafen.read.R;
import com.taldafen.read.ui.read.ReadFragment;

/**
 * Chooses the article level, 1 to 3; the reading screen then shows that level and above.
 */
public class LevelPopup extends BasePopup {
    /**
     * Index 0 holds level 1, so level i reads slot i - 1; both arrays must keep the three entries
     * the loop expects.
     */
    private static final int[] NAMES = {R.string.lelve1, R.string.lelve2, R.string.lelve3};
    private static final int[] IMAGES = {R.drawable.level1, R.drawable.level2, R.drawable.level3};

    public LevelPopup(final Activity activity, int level) {
        super(activity, new LinearLayout(activity));
        LinearLayout layout = (LinearLayout) popupWindow.getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 1; i <= 3; i++) {
            // A final copy made on each pass, because the click handler cannot capture the
            // changing loop variable.
            final int chosen = i;
            TextView option = new TextView(activity);
            option.setText(NAMES[i - 1]);
            option.setCompoundDrawablesWithIntrinsicBounds(IMAGES[i - 1], 0, 0, 0);
            option.setPadding(32, 16, 32, 16);
            // A level outside 1 to 3 leaves all three options black.
            option.setTextColor(i == level ? Color.RED : Color.BLACK);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                        if (fragment instanceof ReadFragment) {
                            ((ReadFragment) fragment).setLevel(chosen);
                        }
                    }
                    popupWindow.dismiss();
                }
            });
            layout.addView(option);
        }
    }
}

/*
 * Shows the given help layout, inflated without a parent, in a BasePopup over the given activity.
 */
package app.common.base.ui.read;

import android.app.Activity;
import android.view.LayoutInflater;

import app.common.base.BasePopup;

/**
 * The reading screen's help.
 */
public class ReadHelpPopup extends BasePopup {

    public ReadHelpPopup(Activity activity, int layoutId) {
        super(activity, LayoutInflater.from(activity).inflate(layoutId, null));
    }
}

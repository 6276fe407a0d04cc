/*
 * Shows the given help layout, inflated without a parent, in a BasePopup over
 * MainActivity.instance.
 */
package app.common.base.ui.note;

import android.view.LayoutInflater;

import app.common.base.BasePopup;

import com.taldafen.read.MainActivity;

/**
 * The note screen's help.
 */
public class NoteHelpPopup extends BasePopup {

    public NoteHelpPopup(int layoutId) {
        super(MainActivity.instance, LayoutInflater.from(MainActivity.instance).inflate(layoutId, null));
    }
}

/*
 * Logs every touch on the view. It returns false, so the event is not consumed and normal touch
 * handling still runs.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taldafen.read.MainActivity;

public class LogTouchListener implements View.OnTouchListener {

    public LogTouchListener(MainActivity mainActivity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("TouchLog", "onTouch : ");
        return false;
    }
}

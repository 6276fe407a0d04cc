/*
 * Click handler for a share action. When the radio button is checked, it shares a fixed app
 * description. Otherwise it shares the article title and content. The text is joined into one
 * message that is passed as both title and description, with argument 1.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.RadioButton;

import com.taldafen.read.MainActivity;

public class CombinedReadClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final RadioButton right;
    private final String title;
    private final String content;

    public CombinedReadClickListener(MainActivity activity, RadioButton right, String title, String content) {
        this.activity = activity;
        this.right = right;
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        String msg = "";
        if (right.isChecked()){
            msg = "听书助手"+" "+"文字合成语音的遥控朗读助记APP";
        } else{
            msg = title+" "+content;
        }
        // Unlike ReadClickListener, the same message fills both text fields, and 1 is passed
        // instead of 0.
        MainActivity.shareToWeChat(activity, 1, "https://reading.example", msg, msg);
    }
}

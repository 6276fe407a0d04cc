/*
 * Click handler for a share action that passes 0. When the radio button is checked, it shares a
 * fixed app title and description. Otherwise it shares the article's title and content as separate
 * fields.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.RadioButton;

import com.taldafen.read.MainActivity;

public class ReadClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final RadioButton right;
    private final String title;
    private final String content;

    public ReadClickListener(MainActivity activity, RadioButton right, String title, String content) {
        this.activity = activity;
        this.right = right;
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (right.isChecked()){
            MainActivity.shareToWeChat(activity, 0, "https://reading.example", "听书助手", "文字合成语音的遥控朗读助记APP");
        } else{
            MainActivity.shareToWeChat(activity, 0, "https://reading.example", title, content);
        }
    }
}

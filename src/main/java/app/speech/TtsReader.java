/*
 * Reads text aloud one chunk at a time with the platform TextToSpeech engine and, once the engine
 * initializes, also sets up the speech recognizer whose results go to SpeechResultListener. speak
 * splits the text into a queue, optionally led by a silence, and playNext sends the queue's head
 * to the engine while highlighting that chunk in a MyTextView. The head stays queued until onDone
 * removes it and calls playNext again, so the engine's completion callbacks drive the reading, and
 * onFinished runs when the queue empties. The caller must assign tts and context before speak or
 * onInit use them.
 */
package app.speech;

import app.common.base.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import app.net.DisplayPart;
import app.errorreport.ErrorReporter;
import app.search.Gender;

import com.taldafen.read.MainActivity;
import com.taldafen.read.common.MyApplication;
import com.taldafen.read.main.MyTextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class TtsReader extends UtteranceProgressListener
        implements TextToSpeech.OnInitListener {

    public enum PlayState {
        Pause,
        Play

    }

    public TextToSpeech tts;
    /**
     * Null until the first speak; only Pause stops onDone from advancing.
     */
    public PlayState state = null;
    /**
     * Holds Integer silence lengths in milliseconds and String chunks; the head is the item being
     * played.
     */
    public Deque<Object> queue = new ArrayDeque<>();
    public SpeechResultListener listener;
    public boolean busy = false;
    /**
     * Its view tag holds the text offset where the search for the next chunk to highlight starts.
     */
    public MyTextView textView;
    public Runnable onFinished;
    public Context context;
    /**
     * Created in onInit only when a recognition service is found.
     */
    public SpeechRecognizer recognizer;

    /**
     * Replaces whatever is being read with new text; sleep is a leading silence in milliseconds, 0
     * for none, and run is kept as onFinished. Synchronized with onDone so the queue is not
     * advanced while it is rebuilt.
     */
    public synchronized void speak(Gender gender, DisplayPart displayPart, int sleep, String text, MyTextView v, Runnable run) {

        if (text == null || text.equals(""))
        {
            AppUtils.showToast(MainActivity.instance, "请您输入要朗读的文字");
            return;
        }
        if (tts == null) {
            return;
        }
        queue.clear();

        if (tts.isSpeaking()) {
            tts.stop();
        }
        // Gender is expressed only through pitch; the male voice passes a pitch below normal (1).
        if (gender.equals(Gender.man)) {
            tts.setPitch(0.5f);
        } else {
            tts.setPitch(1);
        }
        // The rate is read under speed_ plus the enum constant name, e.g. a constant X reads
        // speed_X; the default "1f" parses to 1.0 because Float.parseFloat accepts a trailing f,
        // while a non-numeric stored value throws out of speak.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        String name = "speed_" + displayPart.name();
        String rate=sp.getString(name,"1f");
        float speed = Float.parseFloat(rate);
        int ret = tts.setSpeechRate(speed);
        // A rejected rate is only logged; reading continues at the engine's current rate.
        if (ret != TextToSpeech.SUCCESS) {
            Log.e("TtsProgress", "setSpeechRate fail " + ret);
        }

        String[] arr;
        try {
            // Inside the brackets the pipes are literal characters, so besides line breaks and the
            // escaped punctuation the text is also split at any '|'; separators are dropped and
            // never spoken.
            String regex = "[" +
                    "\r|\n|" +
                    "\\u3002|" +
                    "\\uff1f" +
                    "\\uff01|" +
                    "\\uff0c|" +
                    "\\u3001|" +
                    "\\uff1b|" +
                    "\\uff1a|" +
                    "\\u201c|" +
                    "\\u201d|" +
                    "\\u2018|" +
                    "\\u2019|" +
                    "\\uff08|" +
                    "\\uff09|" +
                    "\\u300a|" +
                    "\\u300b|" +
                    "\\u3008|" +
                    "\\u3009|" +
                    "\\u3010|" +
                    "\\u3011|" +
                    "\\u300e|" +
                    "\\u300f|" +
                    "\\u300c|" +
                    "\\u300d|" +
                    "\\ufe43|" +
                    "\\ufe44|" +
                    "\\u3014|" +
                    "\\u3015|" +
                    "\\u2026|" +
                    "\\u2014|" +
                    "\\uff5e|" +
                    "\\ufe4f|" +
                    "\\uffe5" +
                    "]";
             arr = AppUtils.trimAll(Pattern.compile(regex,  Pattern.MULTILINE).split(text));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        textView = v;
        onFinished = run;
        //可有可无，防止重复调用
        queue.clear();
        // A nonzero sleep becomes an Integer item ahead of the text, so playNext first plays that
        // much silence.
        if (sleep != 0) {
            queue.add(sleep);
        }
        state = PlayState.Play;
        for (String s : arr) {
            // Adjacent separators yield empty pieces, which are skipped so no empty utterance is
            // queued.
            if (s != null && !s.equals("")) {
                queue.add(s);
            }
        }
        if(v !=null) {
            // Restarts the highlight search at the beginning of the view's text.
            v.setTag(0);
        }
        playNext();
    }

    //TTS 初始化监听
    @Override
    public void onInit(int status) {
        // On SUCCESS the method returns early whether or not a service is found, so info is
        // reported only when the device has no recognition at all or the engine failed; other
        // statuses return silently.
        String info = "";
        switch (status) {
            case TextToSpeech.SUCCESS:
                int result = tts.setLanguage(Locale.CHINA);
                // A missing Chinese voice is only logged; setup goes on to the recognizer.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TtsProgress", "tts.setLanguage(Locale.CHINA) TTS数据丢失或不支持");
                }
                //说明手机支持语音识别
                if(SpeechRecognizer.isRecognitionAvailable(this.context)){
                    String service= Settings.Secure.getString(this.context.getContentResolver(),"voice_recognition_service");
                    Log.i(MainActivity.class.getSimpleName(), "语音识别服务：" + service);
                   // An unset or malformed setting gives no component, so no service matches it
                   // and the last one listed is used.
                   ComponentName preComponent=service==null?null:ComponentName.unflattenFromString(service);

                    boolean presetServiceFound=false;
                    ComponentName defaultComponent=null;
                    List<ResolveInfo> list=this.context.getPackageManager().
                            queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE),
                                    PackageManager.MATCH_ALL);
                    if(list!=null&&list.size()!=0)
                    {
                        // Stops at the first service whose package matches the preset one,
                        // comparing packages only; each earlier service overwrites
                        // defaultComponent.
                        for(ResolveInfo resolveInfo : list) {
                            Log.i("TTS", "\t" + resolveInfo.loadLabel(context.getPackageManager()) + ": " + resolveInfo.serviceInfo.packageName + "/" + resolveInfo.serviceInfo.name);
                            if(preComponent!=null&&resolveInfo.serviceInfo.packageName.equals(preComponent.getPackageName()))
                            {
                                presetServiceFound=true;
                                break;
                            }
                            else
                            {
                                defaultComponent=new ComponentName(resolveInfo.serviceInfo.packageName,resolveInfo.serviceInfo.name);
                            }
                        }
                        MainActivity.instance.searchButton.setEnabled(true);
                        //优先使用系统设置的识别服务，其次使用查询到的其他识别服务
                        this.recognizer=presetServiceFound?SpeechRecognizer.createSpeechRecognizer(this.context):
                                 SpeechRecognizer.createSpeechRecognizer(this.context,defaultComponent);

                        this.listener= new SpeechResultListener();
                        this.recognizer.setRecognitionListener(this.listener);
                        return;
                    }
                    else
                    {
                        AppUtils.showToast(MainActivity.instance, "查不到可用的语音识别服务，歇菜了");
                        ErrorReporter.reportError("查不到可用的语音识别服务，歇菜了",null);
                        return;
                    }
                }
                else
                {
                    info="当前设备无语音识别服务，建议安装：讯飞语音+";
                    AppUtils.showToast(MainActivity.instance, info);
                }

                break;
            case TextToSpeech.ERROR:
                info="TTS引擎启动失败，请检查系统已安装TTS";
                AppUtils.showToast(MainActivity.instance,info);
                // Engine details are appended after the toast, so they go only into the error
                // report.
                info+=",default:" + tts.getDefaultEngine()+","+tts.getEngines();
                break;
            default:
                return;
        }
        ErrorReporter.reportError(info,null);
    }

    /**
     * Peeks rather than removes, so a paused reading keeps its current chunk at the head. An empty
     * queue runs onFinished, which may be null.
     */
    public void playNext() {
        if (queue.isEmpty()) {

            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }

        Object item = queue.getFirst();

        if (item == null) {
            state = null;
            return;
        }

        // Highlighting is posted to the UI thread because playNext is also reached from onDone, an
        // engine callback.
        if (textView != null && item instanceof String) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (textView == null || textView.getText() == null) {
                            return;
                        }
                        String text = textView.getText().toString();
                        // Searching from the tag matches a repeated chunk at its next occurrence:
                        // in "ab|ab" the first "ab" is found at 0 and sets the tag to 2, then the
                        // second is found at 3 and sets it to 5.
                        int prePos = textView.getTag() == null ? 0 : (Integer)textView.getTag();
                        int pos = text.indexOf((String)item, prePos);
                        if (pos == -1) {
                            Log.e("", text+",prePos:"+prePos+",chunk:"+item);
                        }

                        textView.setTag(pos + ((String)item).length());

                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                        SpannableStringBuilder spannable = textView.buildHighlightedText();
                        spannable.setSpan(colorSpan, pos, ((String)item).length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannable);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

        }

        if (item instanceof String) {
            // QUEUE_FLUSH drops anything the engine still holds; each item gets a fresh random id,
            // which onDone ignores.
            tts.speak((String) item, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString());
        } else if (item instanceof Integer) {
            tts.playSilentUtterance((Integer) item, TextToSpeech.QUEUE_FLUSH, UUID.randomUUID().toString());
        }
    }

    @Override
    public synchronized void onDone(String utteranceId) {
        Log.e("TtsProgress", "======onDone: 阅读结束");

        // While paused, the finished item stays at the head and nothing more starts.
        if (state == PlayState.Pause) {
            return;
        }

        // Removes the item that just finished before the next one is sent.
        queue.pollFirst();
        playNext();

    }

    @Override
    public void onError(String utteranceId) {
        // An engine error does not call playNext, so reading stops at the failed chunk.
        Log.e("TtsProgress", "======onError: 阅读错误");

    }

    @Override
    public void onStart(String utteranceId) {
        Log.e("TtsProgress", "======onStart: 阅读开始");
    }
}

/*
 * Receives callbacks from the platform speech recognizer and acts on two of them: failures become
 * log lines and toasts, and a successful result becomes a search. A result comes either as a
 * string list, whose first entry is used, or as one JSON string that the query text is pulled
 * from. The text is then put into the main screen's search box on the UI thread and passed to
 * ArticleSearch. Every user message goes through MainActivity.instance, which must be set before
 * any callback arrives.
 */
package app.speech;

import app.common.base.util.AppUtils;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import app.search.ArticleSearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.taldafen.read.MainActivity;

import java.util.ArrayList;

public class SpeechResultListener implements RecognitionListener {
    public static final String TAG = SpeechResultListener.class.getSimpleName();

    @Override
    public void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // A speech timeout gets a user-facing toast here in addition to the logged text in the
        // switch below.
        if (SpeechRecognizer.ERROR_SPEECH_TIMEOUT == error) {
            AppUtils.showToast(MainActivity.instance, "识别语音错误");
        }
        Log.i(SpeechResultListener.class.getSimpleName(), "错误：" + error);
        // Stays empty for codes the switch does not list, so the final log line then ends with a
        // bare separator.
        String reason = "";
        // Network timeout and plain network errors are split off first: a timeout still reaches
        // the error log at the end, while a network error only shows a toast and returns.
        if (error != SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
            if (error != SpeechRecognizer.ERROR_NETWORK) {
                switch (error) {
                    case SpeechRecognizer.ERROR_AUDIO:
                        reason = " 音频错误";
                        break;
                    case SpeechRecognizer.ERROR_SERVER:
                        reason = " 服务端错误";
                        break;
                    case SpeechRecognizer.ERROR_CLIENT:
                        reason = " 客户端错误";
                        break;
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                        reason = " speech time out";
                        break;
                    case SpeechRecognizer.ERROR_NO_MATCH:
                        reason = " no match";
                        break;
                    case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                        reason = " recogniser busy";
                        break;
                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                        reason = " insufficient permissions";
                        break;
                }
            } else {
                AppUtils.showToast(MainActivity.instance, " 网络错误,请检查网络");
                return;
            }
        } else {
            reason = " 网络超时";
            AppUtils.showToast(MainActivity.instance, " 网络超时,请检查网络");
        }
        Log.e(TAG, "语音识别失败: " + error + " - " + reason);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onResults(Bundle bundle) {
        String words;
        JSONArray jsonArray = null;
        // Recognizers that follow the platform contract deliver ranked candidates as a string
        // list; only the top candidate is used, and an empty list ends with a toast.
        ArrayList<String> stringArrayList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (stringArrayList != null) {
            if (stringArrayList.size() == 0) {
                AppUtils.showToast(MainActivity.instance, "声音大一点再试试吧!");
                return;
            }
            words = stringArrayList.get(0);
        } else {
            // Fallback for engines that put one string under the same key: it must be JSON whose
            // recognizeResult is itself a JSON array string, and the query is the se_query of its
            // first element, e.g. recognizeResult "[{\"se_query\":\"abc\"}]" yields abc.
            words = bundle.getString(SpeechRecognizer.RESULTS_RECOGNITION);
            if (words == null) {
                AppUtils.showToast(MainActivity.instance, "声音大一点再试试吧:(");
                return;
            }
            // Any failure here, including a missing recognizeResult key or an empty array, lands
            // in the catch, which logs the raw string and asks the user to speak louder.
            try {
                JSONObject jsonObject = JSON.parseObject(words);
                String recognizeResult = jsonObject.getString("recognizeResult");
                if (recognizeResult != null) {
                    jsonArray = JSON.parseArray(recognizeResult);
                }
                words = ((JSONObject) jsonArray.get(0)).getString("se_query");
            } catch (Exception e) {
                Log.e(TAG, words, e);
                AppUtils.showToast(MainActivity.instance, "未能识别语音，声音大一点再试试吧!");
                return;
            }
        }
        Log.i(SpeechResultListener.class.getSimpleName(), "语音转文字：" + words);
        // An empty transcription is dropped without a search.
        if (words.length() == 0) {
            return;
        }
        // Needed because words is reassigned above, and the anonymous Runnable can only capture an
        // effectively final local.
        String finalWords = words;
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.searchEdit.setText(finalWords);
            }
        });

        // Runs on the callback's thread, outside the posted Runnable, so the search can start
        // before the search box shows the text.
        ArticleSearch.search(words);
    }
}

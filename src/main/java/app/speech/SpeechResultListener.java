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
    public void onError(int i) {
        // Error code 6 is SpeechRecognizer.ERROR_SPEECH_TIMEOUT, so it gets a user-facing toast
        // here in addition to the logged text in the switch below.
        if (6 == i) {
            AppUtils.showToast(MainActivity.instance, "识别语音错误");
        }
        Log.i(SpeechResultListener.class.getSimpleName(), "错误：" + i);
        String str = "";
        if (i != 1) {
            if (i != 2) {
                switch (i) {
                    case 3:
                        str = " 音频错误";
                        break;
                    case 4:
                        str = " 服务端错误";
                        break;
                    case 5:
                        str = " 客户端错误";
                        break;
                    case 6:
                        str = " speech time out";
                        break;
                    case 7:
                        str = " no match";
                        break;
                    case 8:
                        str = " recogniser busy";
                        break;
                    case 9:
                        str = " insufficient permissions";
                        break;
                }
            } else {
                // A network error shows its own message and returns early, so it is never written
                // to the error log at the end.
                AppUtils.showToast(MainActivity.instance, " 网络错误,请检查网络");
                return;
            }
        } else {
            str = " 网络超时";
            AppUtils.showToast(MainActivity.instance, " 网络超时,请检查网络");
        }
        Log.e(TAG, "语音识别失败: " + i + " - " + str);
    }

    @Override
    public void onRmsChanged(float f) {
    }

    @Override
    public void onBufferReceived(byte[] bArr) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onResults(Bundle bundle) {
        String str;
        JSONArray jsonArray = null;
        // Recognizers differ in how they return results: most give a string list, while some
        // engines put a single JSON string under the same key, handled in the else branch.
        ArrayList<String> stringArrayList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (stringArrayList != null) {
            if (stringArrayList.size() == 0) {
                AppUtils.showToast(MainActivity.instance, "声音大一点再试试吧!");
                return;
            }
            // Only the top candidate is used; the list is ordered by confidence.
            str = stringArrayList.get(0);
        } else {
            str = bundle.getString(SpeechRecognizer.RESULTS_RECOGNITION);
            if (str == null) {
                AppUtils.showToast(MainActivity.instance, "声音大一点再试试吧:(");
                return;
            }
            try {
                // The JSON form is expected as {"recognizeResult":"[{\"se_query\":...}]"}, an
                // array serialized inside a string, which is why it is parsed twice.
                JSONObject jsonObject = JSON.parseObject(str);
                String recognizeResult = jsonObject.getString("recognizeResult");
                if (recognizeResult != null) {
                    jsonArray = JSON.parseArray(recognizeResult);
                }
                // If recognizeResult is absent, jsonArray stays null and this line throws, and the
                // catch below reports it as unrecognized speech.
                str = ((JSONObject) jsonArray.get(0)).getString("se_query");
            } catch (Exception e) {
                Log.e(TAG, str, e);
                AppUtils.showToast(MainActivity.instance, "未能识别语音，声音大一点再试试吧!");
                return;
            }
        }
        Log.i(SpeechResultListener.class.getSimpleName(), "语音转文字：" + str);
        // An empty transcription is neither shown nor searched.
        if (str.length() == 0) {
            return;
        }
        String finalStr = str;
        // Recognition callbacks may arrive off the UI thread, so the text field is updated through
        // runOnUiThread while the search runs from the current thread.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.searchEdit.setText(finalStr);
            }
        });

        ArticleSearch.search(str);
    }
}

// Stand-in for jieba-android's segmenter: hands on to com.huaban:jieba-analysis, which carries its own dictionary.
package jackmego.com.jieba_android;

import android.content.Context;

import java.util.ArrayList;

public class JiebaSegmenter {
    private static JiebaSegmenter singleton;
    private final com.huaban.analysis.jieba.JiebaSegmenter segmenter = new com.huaban.analysis.jieba.JiebaSegmenter();

    /**
     * The context is ignored, unlike jieba-android, which loads its dictionary through it.
     */
    public static synchronized void init(Context context) {
        if (singleton == null) {
            singleton = new JiebaSegmenter();
        }
    }

    public static JiebaSegmenter getJiebaSegmenterSingleton() {
        init(null);
        return singleton;
    }

    public ArrayList<String> getDividedString(String text) {
        return new ArrayList<>(segmenter.sentenceProcess(text));
    }
}

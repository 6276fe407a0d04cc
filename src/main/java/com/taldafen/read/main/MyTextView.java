/*
 * Shows a string with yellow background highlights over given character ranges;
 * setTextWithHighlights stores the text and ranges in public fields, then builds the spanned text
 * from them and sets it.
 */
package com.taldafen.read.main;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import java.util.List;

public class MyTextView extends AppCompatTextView {
    public String text;

    public MyTextView(Context context) {
        super(context);

    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each entry is a pair of offsets into text, start inclusive and end exclusive; null means no
     * highlights.
     */
    public List<Integer[]> highlights;


    public void setTextWithHighlights(String string, List<Integer[]> highlightList) {

        this.text = string;
        this.highlights = highlightList;

        // 将文本内容设置给 TextView
        super.setText(buildHighlightedText());
    }
    public SpannableStringBuilder buildHighlightedText() {

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if(highlights != null){
            for (Integer[] value : highlights) {
                // Offsets outside the text, or a start after the end, make setSpan throw.
                // SPAN_EXCLUSIVE_INCLUSIVE extends a highlight over text inserted at its end but
                // not at its start.
                builder.setSpan(
                        new BackgroundColorSpan(Color.YELLOW),
                        value[0],
                        value[1],
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

}

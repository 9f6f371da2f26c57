/*
 * Small view and text helpers. Color strings go through Color.parseColor, and a failure is either
 * ignored or replaced by a default. setSpan applies one span across a whole CharSequence.
 */
package com.beltador.pcsdktp.compat;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class UiUtil {

    public static void setTextColor(TextView tv, String color) {
        try {
            tv.setTextColor(Color.parseColor(color));
        } catch (Exception ignored) {

        }
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static CharSequence setSpan(CharSequence seq, Object span) {
        // A Spannable input is changed in place and returned; any other sequence is copied into a
        // new SpannableString, so callers must use the return value.
        if (seq instanceof Spannable) {
            ((Spannable) seq).setSpan(span, 0, seq.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString spannableString = new SpannableString(seq);
            spannableString.setSpan(span, 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            seq = spannableString;
        }

        return seq;
    }

    public static CharSequence setForegroundColor(CharSequence seq, int color) {
        return setSpan(seq, new ForegroundColorSpan(color));
    }

    public static int parseColor(String colorString, int defColor) {
        int color;
        try {
            // Color.parseColor throws on an unknown or malformed string such as "#12345", and any
            // exception yields defColor.
            color = Color.parseColor(colorString);
        } catch (Exception e) {
            color = defColor;
        }
        return color;
    }
}

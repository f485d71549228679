/*
 * Joins text segments, each with its own size and colour taken from resource ids, into one styled
 * Spannable. It can also colour the regex matches in a string. A builder comes from create and
 * collects segments through chained append calls. The resource ids are resolved only when build
 * runs, using the context passed to create.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本拼接和染色
 */
public class SpannableTextBuilder {
    private List<Segment> segments;
    private Context context;

    private SpannableTextBuilder(Context context) {
        this.context = context;
        this.segments = new ArrayList<Segment>();
    }

    public static SpannableTextBuilder create(Context context) {
        return new SpannableTextBuilder(context);
    }

    /**
     * Each non-overlapping match of regex gets its own colour span over exactly the matched
     * characters. The text itself is unchanged, and with no match it stays unstyled. The pattern
     * is compiled on every call.
     */
    public static SpannableString colorize(int color, String str, String regex) {
        SpannableString spannableString = new SpannableString(str);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Only records the segment. Resource ids are looked up in build, so an invalid id fails there
     * and not here.
     */
    public SpannableTextBuilder append(String text, int sizeRes, int colorRes) {
        Segment segment = new Segment(text, sizeRes, colorRes);
        segments.add(segment);
        return this;
    }

    public Spannable build() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int end = 0;
        int start = 0;
        // Offsets add up across segments: "12" then "km/h" give spans over [0, 2) and [2, 6).
        // Inclusive-inclusive flags make text inserted at a span's edge take that span's style.
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            String text = segment.getText();
            end = start + text.length();
            spannableStringBuilder.append(text);
            AbsoluteSizeSpan sizeSpan =
                    new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(segment.getSizeRes()));
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(getContext().getResources().getColor(segment.getColorRes()));
            spannableStringBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // start moves to the end of this segment, so the next segment's spans begin right
            // after it.
            start = end;
        }
        return spannableStringBuilder;
    }

    public Context getContext() {
        return context;
    }

    private class Segment {
        String text;
        int sizeRes;
        int colorRes;

        public Segment(String text, int sizeRes, int colorRes) {
            this.text = text;
            this.sizeRes = sizeRes;
            this.colorRes = colorRes;
        }

        public String getText() {
            return text;
        }

        public int getColorRes() {
            return colorRes;
        }

        public int getSizeRes() {
            return sizeRes;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }

        public void setSizeRes(int sizeRes) {
            this.sizeRes = sizeRes;
        }
    }
}

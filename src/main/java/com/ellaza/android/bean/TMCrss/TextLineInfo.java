/*
 * Holds the measured width and heights of a line of text drawn with an Android Paint.
 * measureSingleLine fills it from the paint's font metrics and measureText, and callers read the
 * values through the getters.
 */
package com.ellaza.android.bean.TMCrss;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述：多行文本封装对象
 */
public class TextLineInfo implements Serializable{
    /**
     * 文字行的宽度
     */
    private float width;
    /**
     * 文字行的高度
     */
    private float height;
    /**
     * 文字行的单行高度
     */
    private float singleHeight;
    /**
     * 文字行中心行到第一行之间的距离
     */
    private float ascent;
    /**
     * Leaves every value at 0; measureSingleLine returns this for empty text.
     */
    public TextLineInfo(){}
    public TextLineInfo(float width, float height){
        this.width = width;
        this.height = height;
    }
    public TextLineInfo(float width, float height , float ascent){
        this.width = width;
        this.height = height;
        this.ascent = ascent;
    }
    public TextLineInfo(float width, float height , float singleHeight, float ascent ){
        this.width = width;
        this.height = height;
        this.singleHeight = singleHeight;
        this.ascent = ascent;
    }
    /**
     * Null or empty text returns an all-zero result without using the paint.
     */
    public static TextLineInfo measureSingleLine(String str, Paint textPaint) {
        if (TextUtils.isEmpty(str)) {
            return new TextLineInfo();
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Font metrics measure top upward as a negative value, so absolute values are summed.
        // Height includes leading; singleHeight leaves it out.
        float textHeight = Math.abs(fontMetrics.leading)
                + Math.abs(fontMetrics.top)
                + Math.abs(fontMetrics.bottom);
        float singleHeight = Math.abs(fontMetrics.top)
                + Math.abs(fontMetrics.bottom);

        // The advance width of the whole string, measured as one line with no wrapping.
        float textWidth = textPaint.measureText(str);
        // ascent is negative above the baseline, so its absolute value gives a positive distance.
        float centerToAscent = Math.abs(fontMetrics.ascent);
        return new TextLineInfo(textWidth, textHeight,singleHeight, centerToAscent);
    }
    public float getWidth() {
        return width;
    }
    public void setWidth(float width) {
        this.width = width;
    }
    public float getHeight() {
        return height;
    }
    public void setHeight(float height) {
        this.height = height;
    }
    public float getAscent() {
        return ascent;
    }
    public void setAscent(float ascent) {
        this.ascent = ascent;
    }
    public float getSingleHeight() {
        return singleHeight;
    }
    public void setSingleHeight(float singleHeight) {
        this.singleHeight = singleHeight;
    }
}

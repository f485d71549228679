/*
 * Draws a filled circle with an icon stacked above one line of text, and centres both on the
 * canvas. The constructor stores the style values, loads the icon from a resource id and measures
 * the text and icon once. draw reuses those cached sizes, shifting the narrower of icon and text
 * sideways so it is centred under the wider one. The shared Paint is reconfigured for each step of
 * drawing.
 */
package com.ellaza.android.viewer.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class BubbleDrawable extends Drawable{
    
    private int textSize;
    private int textColor;
    private int iconTextMargin;
    private int radius;
    
    
    protected String text;
    private Drawable icon;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextLineInfo textLine;
    private int textHeight;
    private int textWidth;
    private int iconHeight;
    private int iconWidth;
    /**
     * Together with contentHeight, this is the bounding box of the icon-over-text block that draw
     * centres inside the canvas.
     */
    private int contentWidth;
    private int contentHeight;
    private boolean textWider;
    private int backgroundColor;

    
    public BubbleDrawable(int radius, int textSize, String text, int textColor,
            int iconId, int iconTextMargin, int backgroundColor, Context c) {
        this.radius = radius;
        this.textSize = textSize;
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconTextMargin = iconTextMargin;

        
        Resources res = c.getResources();
        // The icon is resolved through the Context's Resources, and its intrinsic size later
        // drives the layout.
        icon = res.getDrawable(iconId);
        
        measureContent();  //计算内容
    }
    
    /**计算内容的大小**/
    private void measureContent() {
        // The text size must be set on the shared paint before measuring, or the result would
        // reflect whatever size the paint last held. This runs only from the constructor, so the
        // cached sizes match the text passed in then.
        paint.setTextSize(textSize);
        textLine = TextLineInfo.measureSingleLine(text, paint);
        textHeight = (int) textLine.getHeight();
        textWidth = (int) textLine.getWidth();
        
        iconHeight = icon.getIntrinsicHeight();
        iconWidth = icon.getIntrinsicWidth();
    
        // Example: text 80 px wide and 20 px high, icon 40x40, margin 6. This gives contentWidth =
        // 80, contentHeight = 20+40+6 = 66 and textWider true.
        contentWidth = Math.max(textWidth, iconWidth);
        contentHeight = textHeight + iconHeight + iconTextMargin;
        
        // Equal widths give false, and then both offsets in draw work out to zero.
        textWider = textWidth > iconWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {


        // Layout is computed against the whole canvas size, not the drawable's bounds.
        int bw = canvas.getWidth();
        int bh = canvas.getHeight();
        
        //画圆
        paint.setColor(backgroundColor);
        canvas.drawCircle(bw/2, bh/2, radius, paint);
        
        // Continuing the example on a 200x200 canvas: left = (200-80)/2 = 60 and top = (200-66)/2
        // = 67.
        int left = (bw-contentWidth)/2;
        int top = (bh-contentHeight)/2;
        // restoreToCount later undoes both translations, so the caller's canvas matrix is left
        // unchanged.
        int saveCount = canvas.save();
        
        //内容起始点
        canvas.translate(left, top);
        //文字画笔起始
        int startForText = iconHeight + iconTextMargin;
        //图标画笔起始坐标
        int left2;
        //文字的x起点
        int leftForText;
        
        if(textWider) {//文字更宽
            // The icon moves right by half the width difference, (80-40)/2 = 20 in the example.
            left2 = (contentWidth - iconWidth)/2;
            leftForText = 0;
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "文字更长一点儿,现在要让图标右移");
            }
        }
        else {
            left2 = 0;
            leftForText = (contentWidth - textWidth)/2;
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "图片更长一点儿,现在要让文字右移");
            }
        }
        
        //画图标
        canvas.translate(left2, 0);
        // Bounds start at the translated origin, so the icon fills iconWidth by iconHeight at the
        // current offset.
        icon.setBounds(0, 0, iconWidth, iconHeight);
        icon.draw(canvas);
        // Reversing the icon shift keeps the text x position relative to the content's left edge.
        canvas.translate(-left2, 0);


        paint.setColor(textColor);
        // The paint colour was switched for the circle, so colour and size are both reapplied
        // before drawing text.
        paint.setTextSize(textSize);
        // The text goes below the icon and margin. Because drawText takes a baseline, y is offset
        // by the ascent value from TextLineInfo.
        canvas.drawText(text, leftForText, startForText+textLine.getAscent(), paint);


        
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        
    }

    @Override
    public int getOpacity() {
        return 0;
    }

}

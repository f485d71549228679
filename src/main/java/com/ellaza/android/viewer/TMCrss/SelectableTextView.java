/*
 * Draws one row of a selectable list: a single line of text at the left and, when selected, a
 * check icon near the right edge. The constructor loads sizes, colour and the icon from resources,
 * then sizes the view itself with LinearLayout params. In portrait the row gets the full screen
 * width and a fixed row height; in landscape it gets half the width and a sixth of the remaining
 * height. setSelected stores the state and schedules a redraw, while setText only stores the text,
 * so a text change shows on the next draw.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.OrientationUtils;

public class SelectableTextView extends View {

    private Context context;
    private String text;
    private Paint textPaint;
    private Drawable checkIcon;
    private int itemHeight;
    private int itemWidth;

    private int textColor;// 文字颜色
    private int textSize;//默认文字大小
    private int checkWidth;  //勾叉width
    private int checkHeight;//勾叉height
    private int checkMargin;//勾与item右边的距离
    
    private boolean selected;//选中状态
    private Resources resources;
    
    private Paint.FontMetrics fontMetrics;  //字体矩形(上下左右4个坐标点)

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
    }

    private void initResources() {
        // Reassigns context from getContext, so the field holds the view's own context whichever
        // constructor ran.
        context = getContext();
        resources = context.getResources();
        itemHeight = (int) resources.getDimension(R.dimen.ITEM_H3);
        textSize = (int) resources.getDimension(R.dimen.F3);
        checkMargin = (int) resources.getDimension(R.dimen.M1);
        textColor = resources.getColor(R.color.FC11);

        checkIcon = resources.getDrawable(R.drawable.icon_datastore_dialect_complete_select);
        // The icon's minimum size becomes checkWidth and checkHeight, which onDraw uses to place
        // it.
        checkWidth = checkIcon.getMinimumWidth();
        checkHeight = checkIcon.getMinimumHeight();

        checkIcon.setBounds(0, 0, checkWidth, checkHeight);
        initLayout();
    }

    private void initLayout() {
        final DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int allHeight = 0;
        int allWidth = 0;
        if (OrientationUtils.isLandscape()) {
            allWidth = dm.widthPixels / 2;

        } else {
            allWidth = dm.widthPixels;
        }
        if (OrientationUtils.isLandscape()) {
            int navigationHeight = (int) resources.getDimension(R.dimen.ITEM_H5);
            int rectHeight;
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the system has no such dimen, so the status bar then
            // counts as zero height.
            if (resourceId > 0) {
                rectHeight = (int) getResources().getDimension(resourceId);

            } else {
                rectHeight = 0;
            }
            int mapview = (int) getResources().getDimension(R.dimen.ITEM_H1);
            // Splits what is left after the status bar, ITEM_H5 and ITEM_H1 into six rows; for
            // example, a 720 px screen with 48, 96 and 96 px taken gives (720-48-96-96)/6 = 80 px.
            allHeight = (screenHeight - rectHeight - navigationHeight - mapview) / 6;
            itemWidth = allWidth;
            itemHeight = allHeight;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, allHeight);
            setLayoutParams(params);

        } else {
            itemWidth = allWidth;
            // Portrait keeps the ITEM_H3 height read in initResources.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, itemHeight);
            setLayoutParams(params);
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {        
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so (itemHeight - ascent - descent)/2 puts the baseline where the
        // glyph box is vertically centred; with itemHeight 80, ascent -28 and descent 8 the
        // baseline is at (80+28-8)/2 = 50.
        float topY = (itemHeight - fontMetrics.ascent - fontMetrics.descent) / 2;
        canvas.drawText(text, 0, topY, textPaint);
        if (selected) {
            // The icon's left edge sits two icon widths plus checkMargin in from the row's right
            // edge, e.g. 1080 - 2*40 - 20 = 980 for a 1080 px row, and it is centred vertically;
            // the cast throws ClassCastException for a non-bitmap drawable.
            canvas.drawBitmap(((BitmapDrawable)checkIcon).getBitmap(), itemWidth - checkWidth * 2 - checkMargin , (itemHeight - checkHeight) / 2 , textPaint);
        }
    }
    
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // postInvalidate allows calls from any thread; the redraw happens later on the UI thread.
        postInvalidate();        
    }
    public void setText(int resId) {
        this.text = context.getString(resId);
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
}

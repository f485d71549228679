/*
 * A horizontally scrolling strip of equal-width text items that snaps to the nearest item and
 * copies its scroll position onto a second, linked strip. setItems builds one centered TextView
 * per string inside a LinearLayout, and the first onLayout pads that row so the first item can sit
 * in the middle. Whichever strip the user touches or taps becomes the driver, and its
 * onScrollChanged pushes each offset to the linked strip and reports the nearest item. After
 * release, SnapTouchListener and SnapHandler wait for the offset to stop changing and then call
 * scrollToItem. linkScroll must be called before touches arrive, and style setters must come
 * before setItems, which reads them once.
 */
package com.ellaza.android.view.pasteta;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import java.util.List;

/**
 * @title 横向滚动控件
 * @describe 继承HorizontalScrollView来实现，允许自定义数据源
 */
public class HorizontalTextScroll extends HorizontalScrollView{

    private static final String TAG = "CustomHorizontalScroll";
    private LinearLayout contentLayout;

    private int  edgePadding;
    private boolean centered;

    private int  textColor;
    private int textSize;

    private int textSpace;
    private int textWidth;
    private boolean textBold;
    /**
     * Distance in pixels between the starts of adjacent items, so item i sits at scroll offset
     * itemSpan*i.
     */
    int itemSpan;
    /**
     * Last offset seen in onScrollChanged; scrollToItem and SnapHandler use it to find the nearest
     * item.
     */
    int scrollX;
    HorizontalTextScroll linkedScroll;

    private List<String> items;
    private OnScrollListener scrollListener;
    private OnSelectListener selectListener;

    public static final int SNAP_DELAY = 25;
    /**
     * True only on the strip last touched or tapped; that strip drives the other, and the other
     * never pushes back.
     */
    private boolean syncing = false;
    /**
     * False while a finger is down on either strip; SnapHandler snaps only when it is true.
     */
    public boolean idle = true;
    /**
     * Set when a snap lands, which stops onItemScrolled reports during the snap's own scroll until
     * the next touch clears it.
     */
    public boolean settled;

    public interface OnScrollListener{
        void onItemScrolled(String time);
    }

    public interface OnSelectListener{
        void onItemSelected(String time, int index);
    }

    /**
     * Makes this strip the driver before scrolling, so the linked strip follows the tapped item.
     */
    private void selectItem(int index) {
        linkedScroll.syncing = false;
        syncing = true;
        scrollToItem(true, index);
    }

    public HorizontalTextScroll(Context context) {
        this(context,null);
    }

    public HorizontalTextScroll(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalTextScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(final Context context, List<String> items){

        // Zero means unset; the defaults are size 12 in sp, as TextView.setTextSize takes it, a 10
        // px gap and black.
        textSize= (textSize==0) ? 12:textSize;
        textSpace = (textSpace==0) ? 10:textSpace;
        textColor = (textColor==0) ? Color.BLACK:textColor;
        this.items = items;
        setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        // One LayoutParams is shared by every item. Example: width 96 and textSpace 10 give
        // itemSpan 116, so item 3 sits at offset 348.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getTextViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(textSpace,0,textSpace,0);
        this.textWidth = getTextViewWidth();
        this.itemSpan = textWidth + textSpace*2;
        for (int i=0; i < this.items.size(); i++){
            String str = this.items.get(i);
            TextView tv = new TextView(context);
            tv.setText(str);
            tv.setTextSize(textSize);
            tv.setTextColor(textColor);
            if (textBold) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            tv.setGravity(Gravity.CENTER);
            // Each click listener keeps its own copy of the index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    selectItem(position);
                }
            });
            contentLayout.addView(tv, params);
        }
        addView(contentLayout);
        // The listener only starts snap polling after release; it returns false so normal
        // scrolling still runs.
        setOnTouchListener(new SnapTouchListener(HorizontalTextScroll.this));
    }

    public boolean isTextBold() {
        return textBold;
    }

    @Override
    public void fling(int velocityX) {
        // Flings run at 7/12 of the requested speed, for example 1200 becomes 700, so the strip
        // travels less before snapping.
        super.fling(velocityX*7/12);
    }

    public int getTextViewWidth(){
        return getResources().getDimensionPixelSize(R.dimen.past_eat_size_48);
    }

    public void scrollToItem(boolean smooth, int index) {
        // Both modes reach offset itemSpan*index; the second scrolls by its distance from the last
        // seen offset. The select listener fires right away, and index must be within items.
        if (smooth) smoothScrollTo(itemSpan*index,0);
        else smoothScrollBy(itemSpan*index-scrollX,0);
        if (selectListener!=null) selectListener.onItemSelected(this.items.get(index),index);
    }

    private boolean layoutDone;

    public void linkScroll(HorizontalTextScroll other, boolean centered) {
        this.linkedScroll = other;
        this.centered = centered;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!layoutDone) {
            layoutDone = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Puts item 0 in the middle: width 400, item width 96 and spacing 10 give 200-48-10 =
            // 142, or 71 when centered.
            int fullPadding = edgePadding = getMeasuredWidth()/2 - textWidth/2 - textSpace;  //使首项位于控件中间
            if (centered) {
                /**
                 * 居中对齐
                 * 起始与终点的缩进都减半
                 */
                edgePadding = fullPadding/2;
            }
            contentLayout.setPadding(edgePadding,0,edgePadding,0);
            contentLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        if (syncing) {
            linkedScroll.smoothScrollTo(l,0);
            if (scrollListener != null && !settled) {
                // Nearest item by rounding: offset 290 with itemSpan 116 gives 2.5, which rounds
                // to item 3.
                scrollListener.onItemScrolled(items.get((int) Math.round(scrollX/(double)itemSpan)));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch makes this strip the driver and clears settled on both strips, so scroll reports
        // resume.
        linkedScroll.syncing = false;
        syncing = true;
        settled = false;
        linkedScroll.settled = false;
        return super.onTouchEvent(event);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }



    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextSpace(int textSpace) {
        this.textSpace = textSpace;
    }
}

/*
 * Stacks a picker row from four children added in order, so later ones draw on top: a centred
 * background strip, a full-size picker with small grey text, a fixed-size centre picker with bold
 * blue text in a framed box, and a full-size cover view. The two pickers are linked to each other
 * and given the same items from the time string array, and scrollTo moves both together. Select
 * and scroll events from either picker pass through one pair of forwarders to the single listeners
 * set on this view.
 */
package com.ellaza.android.view.pasteta;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <h1>一排水平的悬浮字样的滚轮，用于历史用时的时间的选择。</h1>
 */

public class HorizontalPickerView extends RelativeLayout {
    private static final String TAG = "HorizontalPickerView";

    public static final int ITEM_COUNT = 12;
    public static final int ITEM_SPACING = 10;
    
    private Context context;

    // 两个支持线性水平的滚轮视图
    private HorizontalTextScroll sidePicker;
    private HorizontalTextScroll centerPicker;
    
    private OnSelectListener selectListener;
    private OnScrollListener scrollListener;

    /**
     * Shared by both pickers, so the outer listener receives a selection from whichever picker
     * reports it; events are dropped while no listener is set.
     */
    private HorizontalTextScroll.OnSelectListener pickerSelectForwarder = new HorizontalTextScroll.OnSelectListener() {
        @Override
        public void onItemSelected(String item, int index) {
            if (selectListener != null) {
                selectListener.onSelect(item, index);
            }
        }
    };

    /**
     * Same forwarding for the scroll events of both pickers, with the same null check.
     */
    private HorizontalTextScroll.OnScrollListener pickerScrollForwarder = new HorizontalTextScroll.OnScrollListener() {
        @Override
        public void onItemScrolled(String item) {
            if (scrollListener != null) {
                scrollListener.onScroll(item);
            }
        }
    };

    public HorizontalPickerView(Context context) {
        this(context, null);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The cover is added last so it draws over both pickers and fills the whole view.
     */
    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        // 背景条
        addBackground();
        addPickers();
        // 覆盖在滚轮之上的背景
        View coverView = new View(context);
        coverView.setBackgroundResource(R.drawable.eta_picker_view_both_bg);
        addView(coverView, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
    }

    private void addBackground() {
        View background = new View(context);
        background.setBackgroundResource(R.drawable.eta_picker_view_bg);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.past_eat_size_24));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(background, params);
    }

    /**
     * Must run after addPickers has created centerPicker. It sits centred at a fixed size over the
     * middle of the side picker and gets its own text style, listeners and item list.
     */
    private void addCenterPicker() {
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.past_eat_size_60),
                getResources().getDimensionPixelSize(R.dimen.past_eat_size_30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 浮框
        centerPicker.setBackgroundResource(R.drawable.eta_picker_view_center_bg);
        centerPicker.setTextColor(Color.parseColor("#3c78ff"));
        centerPicker.setTextSize(16);
        centerPicker.setTextSpace(10);
        centerPicker.setTextBold(true);
        // 并把滚轮监听的方法给原样转换出去
        centerPicker.setScrollListener(pickerScrollForwarder);
        centerPicker.setSelectListener(pickerSelectForwarder);
        // 将列表数值设置好
        centerPicker.setItems(context, getData());
        addView(centerPicker, params);
    }

    /**
     * Both pickers are created before linking because each link needs the other instance; the flag
     * passed differs between the two directions.
     */
    private void addPickers() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        sidePicker = new HorizontalTextScroll(context);
        centerPicker = new HorizontalTextScroll(context);

        sidePicker.linkScroll(centerPicker, false);
        centerPicker.linkScroll(sidePicker, true);

        // 设置选择监听
        sidePicker.setSelectListener(pickerSelectForwarder);
        // 设置外层的文字风格
        sidePicker.setTextColor(Color.parseColor("#646669"));
        sidePicker.setTextSize(12);
        sidePicker.setTextBold(false);
        sidePicker.setScrollListener(pickerScrollForwarder);
        sidePicker.setTextSpace(10);
        sidePicker.setItems(context, getData());
        addView(sidePicker, params);
        addCenterPicker();
    }

    /**
     * 两个滚轮都滚动到指定下标。
     * @param index 移动的索引
     */
    public void scrollTo(int index) {
        // 两个滚轮都滚动到指定位置，也就是切换文字。
        sidePicker.scrollToItem(false, index);
        centerPicker.scrollToItem(false, index);
    }
    
    /**
     * Builds a new list on each call, so the two pickers never share one list instance; items
     * follow the resource array order, and an index from a picker is a position in it.
     */
    public List<String> getData() {
        List<String> data = new ArrayList<>();
        String[] remoteWeek = getResources().getStringArray(R.array.time);
        data.addAll(Arrays.asList(remoteWeek));
        return data;
    }
    
    /**
     * True when either picker's idle flag is clear.
     */
    public boolean isMoving() {
        return !centerPicker.idle || !sidePicker.idle;
    }

    /**
     * Only one listener of each kind is kept; a new call replaces the previous one, and null stops
     * forwarding.
     */
    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollListener {
        /**
         * 转发滚轮中的滚动新数据的回调。
         * @param item 6：30
         */
        void onScroll(String item);
    }

    public void setSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }
    
    public interface OnSelectListener {
        /**
         * 转发滚轮中的来某一项选中后，回调的方法。
         * @param choice 当前选项。比如5：30
         * @param index  当前索引
         */
        void onSelect(String choice, int index);
    }
}

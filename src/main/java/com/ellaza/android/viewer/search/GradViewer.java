/*
 * Shows a list of strings as a grid of equal cells with a fixed column count. It draws everything
 * through the inner GridDrawable, which becomes the content view's background, and each cell is an
 * ItemDrawable that draws its text, a short pressed fill and an optional rounded border. Touches
 * go through touchListener, which marks the touched cell as pressed and passes every event to
 * gestureDetector; a single tap is mapped back to a cell index and reported to the
 * OnItemClickListener with the matching contents entry. appear() must run first, because it
 * creates gridDrawable and both paints that most setters use. GridDrawable caches the row count
 * until resetRowCount() and works out the cell sizes again at each draw and hit test.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class GradViewer extends ViewerBase implements AnnotationReader {
    /**
     * 单击事件监听.
     */
    public interface OnItemClickListener {
        /**
         * 点击事件触发时，会触发此回调
         * @param position 表示单击事件触发的条目 索引值
         * @param text 表示单击事件触发的条目的文本内容
         */
        void onItemClick(int position, String text);
    }
    
    /**
     * 网格边界类型.
     */
    public enum OuterBorderType {
        /**
         * 外边界线－左
         */
        LEFT(1),

        /**
         * 外边界线－右
         */
        RIGHT(2),

        /**
         * 外边界线－上
         */
        TOP(3),

        /**
         * 外边界线－下
         */
        BOTTOM(4),

        /**
         * 外边界线－全部
         */
        ALL(0);

        /**
         * The code that drawOuterBorder switches on: 1 draws the left edge, 2 the right, 3 the
         * top, 4 the bottom, and 0 draws all four by calling itself for 1 to 4.
         */
        int id;

        OuterBorderType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }
    
    /**
     * 行内容布局方式.
     */
    public static enum ContentGravity {
        /**
         * 表示靠左
         */
        LEFT, 
        
        /**
         * 表示居中
         */
        CENTER, 
        
        /**
         * 表示靠右
         */
        RIGHT
    }
    
    /**
     * 一行分割的列数，默认为5，<b>注意</b>，这里一定要指定。
     */
    protected int columnCount = 5;
    /**
     * 列所对应的数据.
     */
    protected List<String> contents;

    /**
     * 整个网格区域的背景.
     */
    private Drawable background;

    /**
     * 网格绘制对象.
     */
    private GridDrawable gridDrawable;
    
    /**
     * 条目对象的集合，和contents对应.
     */
    private ArrayList<Drawable> items = new ArrayList<Drawable>();
    /**
     * 条目背景的资源id.
     */
    private int backgroundResId = -1;
    /**
     * 文本的画笔.
     */
    private TextPaint textPaint;
     /**
     * 线条画笔.
     */
    private Paint linePaint;
    /**
     * 边框的属性定义.
     */
    private OuterBorderType outerBorderType;
    /**
     * 内容的排放方式（默认居中）.
     */
    private ContentGravity gravity = ContentGravity.CENTER;
    /**
     * 条目上单击事件的回调接口.
     */
    private OnItemClickListener itemClickListener;
    /**
     * 文本的左/右内边距（以dip设置）.
     */
    private int textPadding = 0;
    /**
     * 是否内容高亮显示.
     */
    private boolean highlightEnabled = false;
    /**
     * 高亮显示的文本内容.
     */
    private String highlightText;
    /**
     * 外边框线是否可见.
     */
    private boolean outerBorderVisible;
    /**
     * 网格是否可见.
     */
    private boolean gridLinesVisible;
    /**
     * 是否以自动换行的布局绘制文本.
     */
    private boolean colorizeText = false;
    /**
     * 是否显示条目（Drawable）边框.
     */
    private boolean selectionBorderVisible = false;
    // Built on the application context from GlobalUtil. onDown must return true, or the detector
    // would not go on to report the single tap for the same gesture.
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(),
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Point point = new Point((int) e.getX(), (int) e.getY());
            getGridDrawable().getItemIndexAt(point);
            return true; 
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onShowPress ");
            }
            super.onShowPress(e);
        }

        // Maps the tap point to a cell index. With 5 columns, 100x50 cells and bounds at the
        // origin, a tap at (230, 120) gives row 2, column 2 and index 12. The result of
        // performItemClick decides whether the tap is consumed.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Point point = new Point((int) e.getX(), (int) e.getY());
            int itemIndex = getGridDrawable().getItemIndexAt(point);
            // Any action other than ACTION_UP is reported as handled without a click. An index
            // outside the items is only logged and returns false.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (itemIndex >= 0 && itemIndex < items.size()) {
                    return performItemClick(itemIndex);
                    
                } else {
                    if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                        Log.d(LogTag.DRAW, " -->> 点击事件越界");
                    }
                }
            } else {
                return true;
            }
            
            return false;
        }
    });

    // Installed only by attachListeners. The return value of the gesture detector becomes the
    // result of the touch listener, so taps on cells are consumed only when a click listener is
    // set.
    protected View.OnTouchListener touchListener  = new View.OnTouchListener() {

        @Override 
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Point point = new Point((int) event.getX(), (int) event.getY());
                    // Uses the bounds from the last draw, so a touch before the first draw is
                    // tested against the bounds the drawable had when it was built.
                    int itemIndex = getGridDrawable().getItemIndexAt(point);
                    //实现点击时高亮效果
                    setPressedItem(itemIndex);
                    setPressedItem(-1);
                    break; 
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //实现放开时清除高亮效果
                    setPressedItem(-1);
                    break;
    
                default:
                    break;
            } 
            // Every action, including the ones handled above, is passed on so that the detector
            // sees the whole gesture.
            return gestureDetector.onTouchEvent(event);
        }
    };
    private AnnotationReader annotationSource;
    // When a shift event arrives, it drops the cached cell sizes and asks for a redraw. It reads
    // gridDrawable directly and is registered in appear() only after gridDrawable exists.
    private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> shifterListener =  //
                            new Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo>() {

                                @Override
                                public void onEvent(ViewAlignmentShifter.ShifterEventInfo event) {
                                    gridDrawable.resetMeasurements();
                                    gridDrawable.invalidateSelf();
                                }
                            };
    // Index of the item last put into the pressed state, or -1 if there is none. setPressedItem
    // reads it to clear that item before it presses another.
    private int pressedIndex = -1;
    
    // Creates one ItemDrawable per contents entry in the same order, so items index i shows
    // contents index i. contents must not be null here.
    private void rebuildItems() {
        items.clear();
        for (int i = 0; i < contents.size(); i++) {
            items.add(createItemDrawable(i));
        }
    }
    
    // Returns the live list, so changes made by callers show up in the grid without resetRowCount.
    protected ArrayList<Drawable> getItems() {
        if (items != null) {
            return items;
        }
        
        return null;
    }
    
    /**
     * 获取指定索引位置的item的背景.
     * @param index index
     * @return a Drawable object
     */
    protected Drawable getBackgroundDrawable(int index) {
        // Any id at or below zero, including the default -1, means no cell background. This runs
        // once for each cell on every draw, so each call loads the resource again.
        if (backgroundResId <= 0) {
            return null;
        }
        try {
            return getContext().getResources().getDrawable(backgroundResId);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup is printed and then thrown again as an unchecked exception, so the
            // draw that called it stops.
            throw new RuntimeException("背景资源找不到");
        }
    }
    
    /**
     * 绘制背景.
     * @param canvas canvas
     * @param bounds bounds
     */
    private void drawBackground(Canvas canvas, Rect bounds) {
        // Stretches the grid background over the whole drawable bounds, under all cells.
        background.setBounds(bounds);
        background.draw(canvas);
    }
    
    /**
     * 绘制文本.
     * @param canvas canvas
     * @param content content
     * @param centerX centerX
     * @param centerY centerY
     * @param paint paint
     */
    private void drawText(Canvas canvas, String content, float centerX, float centerY, TextPaint paint,
            Rect bounds) {
        // 如果设置了自动换行
        if (colorizeText) {
            
            // Wrapping mode puts up to two centered lines on the center of the cell bounds, so
            // centerX and centerY are not used in this branch.
            AutoSizeTextLayout.TextSettings st = new AutoSizeTextLayout.TextSettings(paint);
            st.setOuterWidth(bounds.width());
            st.setMaxLineCount(2);
            st.setAlign(AutoSizeTextLayout.ALIGN_CENTER);
            st.appendText(content);
            
            AutoSizeTextLayout textLayout = new AutoSizeTextLayout(st);
            textLayout.setAlignReferencePoint(new Point(bounds.centerX(), bounds.centerY()));
            textLayout.drawLayout(canvas);
        } else {
            // The paint keeps its default left alignment, so x is where the text starts and y is
            // its baseline.
            canvas.drawText(content, centerX, centerY, paint);
        }
    }
    
    /**
     * 绘制列表项文字.
     * @param canvas canvas
     * @param content content
     * @param cellRect cellRect
     * @param paint paint
     * @param bounds bounds
     */
    private void drawItemText(Canvas canvas, String content, Rect cellRect, TextPaint paint, Rect bounds) {
        // cellRect here is the measured text rect passed in by ItemDrawable, and bounds is the
        // cell. The offset turns the vertical center into a baseline.
        int offset = LayoutUtils.distanceOfBaselineAndCenterY(paint);
        int y = cellRect.centerY() + offset;
        int x = 0;
        // For a cell from 0 to 200, text 60 wide and padding 10, LEFT starts at 10 and RIGHT
        // starts at 200 - 10 - 60 = 130. CENTER uses the text rect's own left edge.
        switch (gravity) {
            case LEFT:
                x = bounds.left + textPadding;
                break;
            
            case RIGHT:
                x = bounds.right - textPadding - cellRect.width();
                break;
            
            case CENTER:
            default:
                x = cellRect.left;
                break;
        }
        
        // Highlighting is used only when it is enabled, highlightText is not empty and the content
        // contains highlightText as a whole substring.
        if (highlightEnabled && !StringUtil.isEmpty(highlightText)) {
            
            if (content.indexOf(highlightText) != -1) {
                TextPaint highlightPaint = new TextPaint(paint);
                highlightPaint.setColor(GlobalUtil.getResources().getColor(R.color.circle_color));
                
                // content contains a non-empty highlightText, so its length is at least 1 and the
                // division never divides by zero. Each character gets an equal share of the text
                // width: "ABCD" at 80px steps x by 20.
                int width = content.length();
                int itemwidth = cellRect.width() / width;
                // 逐个字符处理，通过高亮的文字来比较
                for (int i = 0; i < content.length(); i++) {
                    String s = content.substring(i, i + 1);
                    // Each character is tested on its own against every character of
                    // highlightText, so a matching letter outside the matched substring is colored
                    // too.
                    if (highlightText.contains(s)) {
                        drawText(canvas, s, x, y, highlightPaint, bounds);
                    } else {
                        drawText(canvas, s, x, y, paint, bounds);
                    }
                    x += itemwidth;
                }
                
            } else {
                drawText(canvas, content, x, y, paint, bounds);
            }
        } else {
            drawText(canvas, content, x, y, paint, bounds);
        }
    }
    
    protected int getItemCount() {
        return items.size();
    }
    
    /**
     * 获取第position个列表项目.
     * @param position（从0开始）
     */
    protected Drawable getItemDrawable(int position) {
        // Returns null instead of throwing for any position outside the items.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        
        return null;
    }
    
    /**
     * 获取文本画笔.
     */
    protected TextPaint getTextPaint() {
        return textPaint;
    }
    
    /**
     * 绑定监听事件（空的单击监听和触摸监听）.
     */
    protected void attachListeners() {
        // Setting a click listener, even one that does nothing, makes the view clickable, so it
        // keeps receiving touch events.
        getContentView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        getContentView().setOnTouchListener(touchListener);
    }
    
    public boolean isGridLinesVisible() {
        return gridLinesVisible;
    }
    
    public boolean isOuterBorderVisible() {
        return outerBorderVisible;
    }
    
    /**
     * 修改指定条目的文本.
     * @param position 位置
     * @param content 内容
     */
    public void setItemText(int position, String content) {
        // Positions at or past the end are ignored. The new ItemDrawable replaces whatever
        // drawable sat in that cell, including one set through setItemDrawable, and it also resets
        // the pressed state.
        if (position >= contents.size()) {
            return;
        }
        
        contents.set(position, content);
        items.set(position, createItemDrawable(position));
        getGridDrawable().invalidateSelf();
    }
    
    /**
     * 替换某一条目的Drawable.
     * @param position（从<b>0</b>开始）
     * @param drawable 新的条目Drawable
     */
    public void setItemDrawable(int position, Drawable drawable) {
        if (position >= 0 && position < items.size()) {
            items.set(position, drawable);
            
            getGridDrawable().invalidateSelf();
            
        } else {
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> drawable替换失败：传入的index无效，index = " + position);
            }
        }
    }
    
    /**
     * 重置背景.
     */
    protected void resetBackground() {
        // Takes the grid drawable off the previous content view before it is put on the current
        // one, so it is not the background of both views. The row count is computed again for the
        // new layout.
        if (getLastContentView() != null) {
            getLastContentView().setBackgroundDrawable(null);
        }
        getGridDrawable().resetRowCount();
        getContentView().setBackgroundDrawable(getGridDrawable());
    }
    
    /**
     * 为每个条目的背景设置图片资源.
     * @param resId 图片的资源ID
     */
    public void setBackgroundResource(int resId) {
        // Stores only the id. getBackgroundDrawable loads it for every cell at draw time and
        // ignores ids at or below zero.
        backgroundResId = resId;
        getGridDrawable().invalidateSelf();
        
    }
    
    /**
     * 设置网格线条颜色.
     * @param color
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
        getGridDrawable().invalidateSelf();
    }

    /**
     * 设置边框的可见性。
     * @param outerBorderVisible 外边框线的显示隐藏
     * @param gridLinesVisible 内部网格线的显示隐藏
     */
    public void setBorderVisibility(boolean outerBorderVisible, boolean gridLinesVisible) {
        this.outerBorderVisible = outerBorderVisible;
        this.gridLinesVisible = gridLinesVisible;
        getGridDrawable().invalidateSelf();
    }
    
    public void setLineWidth(float lineWidth) {
        // The width is given in dp and stored in pixels. The selection border in ItemDrawable uses
        // the same stroke width.
        linePaint.setStrokeWidth(LayoutUtils.dp2px(lineWidth));
        getGridDrawable().invalidateSelf();
    }
    
    // columnCount must be greater than zero. Cell widths, row counts and cell positions all divide
    // by it or take a remainder by it.
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        getGridDrawable().resetRowCount();
        getGridDrawable().invalidateSelf();
    }
    
    // Keeps the caller's list itself, not a copy, and rebuilds every item from it. Later changes
    // to the list show up only through setItemText or another call to this method.
    public void setContents(List<String> contents) {
        this.contents = contents;
        rebuildItems();
        getGridDrawable().resetRowCount();
        getGridDrawable().invalidateSelf();
    }

    // Unlike the line and text setters, this setter and the ones that follow it through
    // setColorizeText do not invalidate. Their changes appear at the next redraw.
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }
    
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setSelectionBorderVisible(boolean selectionBorderVisible) {
        this.selectionBorderVisible = selectionBorderVisible;
    }
    
    /**
     * 设置整个网格区域的背景.
     * @param resId 背景的资源ID
     */
    public void setBackground(int resId) {
        // A null background is skipped in draw, and when one is set it is painted before the
        // cells.
        this.background = getContext().getResources().getDrawable(resId);
    }

    /**
     * 设置内容的摆放方式（默认居中）.
     * @param gravity
     */
    public void setGravity(ContentGravity gravity) {
        this.gravity = gravity;
    }

    /**
     * 文本内容摆放为左或右对齐时的左/右内边距（dip）.
     * @param textPadding
     */
    public void setTextPadding(int textPadding) {
        // The value is given in dp and stored in pixels. It is used only for LEFT and RIGHT
        // gravity.
        this.textPadding = LayoutUtils.dp2px(textPadding);
    }

    /**
     * 是否以自动换行的布局绘制文本.
     * @param colorizeText
     */
    public void setColorizeText(boolean colorizeText) {
        this.colorizeText = colorizeText;
    }
    
    /**
     * 设置条目点击事件反馈接口.
     * @param listener 表示条目点击事件反馈接口。
     */
    public void setItemClickListener(OnItemClickListener listener) {
        // Setting the listener is also what installs the touch handling, so the grid reacts to
        // touches only after this has been called.
        this.itemClickListener = listener;
        attachListeners();
    }
    
    public void setOuterBorderType(OuterBorderType type) {
        outerBorderType = type;
        getGridDrawable().invalidateSelf();
    }
    
    @Override
    public void appear() {
    	if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
    		Log.d(LogTag.QUERY, "GradViewer-->>appear "+getContentView());
    	}
        // Set up once when the viewer is first created: it makes the grid drawable and both
        // paints, turns on every border and grid line, and registers for shift events.
        if (isInitViewer()) {
            
            gridDrawable = new GridDrawable();
            
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            
            outerBorderVisible = true;
            gridLinesVisible = true;
            outerBorderType = OuterBorderType.ALL;
            
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);

            ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);
        }
        // resetBackground is what attaches the grid drawable to the current content view.
        if (isOrientationChange()) {
            resetBackground();
        }
    }
    
    /**
     * 将指定条目置为按下状态.
     * @param position 位置
     */
    public void setPressedItem(int position) {
        // Positions outside the items, -1 among them, are ignored. The previous item is cleared
        // before the new one is pressed, so pressing the same index again still ends in the
        // pressed state.
        if (position >= 0 && position < items.size()) {
            if (pressedIndex >= 0 && pressedIndex < items.size()) {
                items.get(pressedIndex).setState(new int[0]);
            }
            items.get(position).setState(new int[] { android.R.attr.state_pressed });
            getGridDrawable().invalidateSelf();
            pressedIndex = position;
        }
    }
    
    /**
     * 设置文本的颜色.
     * @param color 表示文字颜色
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        getGridDrawable().invalidateSelf();    
    }

    // The size is used as raw pixels, with no dp conversion, unlike setLineWidth and
    // setTextPadding.
    public void setTextSize(int size) {
    	textPaint.setTextSize(size);
        getGridDrawable().invalidateSelf();    
    }
    
    @Override
    public Annotation getAnnotation(Class annotationType) {
        // The annotation proxy is made on the first call and reused afterwards.
        if (annotationSource == null) {
            annotationSource = GradViewerAspect.aspectOf().createAnnotationProxy(this);
        }
        return annotationSource.getAnnotation(annotationType);
    }

    /**
     * 添加条目，并刷新.
     * @param drawable
     */
    public void addItem(Drawable drawable) {
        // Adds a drawable with no matching contents entry. The row count is reset because the
        // number of items changed.
        items.add(drawable);
        getGridDrawable().resetRowCount();
        getGridDrawable().invalidateSelf();
    }
    
    /**
     * 清空条目.
     */
    public void clearItems() {
        // Once the list is empty, draw paints nothing at all, not even the grid background.
        items.clear();
        getGridDrawable().invalidateSelf();
    }
    
    /**
     * 触发点击回调事件.
     * @param position
     */
    protected boolean performItemClick(int position) {
    	// With no listener the tap is reported as not handled. Otherwise the text comes from
    	// contents at the same position as the cell.
    	if (itemClickListener == null) {
    		return false;
    	}
        itemClickListener.onItemClick(position, contents.get(position));
        return true;
    }
    
    /**
     * 获取列数.
     */
    public int getColumnCount() {
        return columnCount;
    }
    
    /**
     * 获取文本内容
     * @param position
     */
    protected String getItemText(int position) {
        return contents.get(position);
    }

    protected GridDrawable getGridDrawable() {
        return gridDrawable;
    }

    /**
     * 根据contents的内容，创建一个drawable
     * @param position
     */
    protected Drawable createItemDrawable(int position) {
        // The text is taken from contents, so contents must already hold the position.
        ItemDrawable item = new ItemDrawable();
        item.setText(getItemText(position));
        return item;
    }
    
    // Draws the whole grid. Cell sizes are cached between resetCache calls, and the row count is
    // cached until resetRowCount is called.
    protected class GridDrawable extends SimpleDrawable {
        /**
         * Replaced at every draw, so hit tests between draws use the bounds of the last draw.
         */
        private Rect bounds = getBounds();
        private int cachedItemWidth = -1;
        private int cachedItemHeight = -1;
        private int cachedRowCount = -1;
        
        /**
         * 绘制装饰线，如外边框线，边框的分隔线
         * @param c canvas对象
         */
        private void drawDecorations(Canvas c) {
            
            // Called after the cells are drawn, so the lines appear above the cell fills.
            if (outerBorderVisible) {
                drawOuterBorder(c, outerBorderType.getId());
            }
            
            if (gridLinesVisible) {
                drawGridLines(c);
            }
        }
        
        /**
         * Draws lines only between cells. For 12 items in 5 columns there are 3 rows, which gives
         * 2 horizontal lines and 4 vertical lines, and the vertical lines run the full height even
         * through the part-filled last row.
         */
        private void drawGridLines(Canvas canvas) {
            int offset = bounds.top;
            
            for (int i = 0; i < getRowCount() - 1; i++) {
                offset += getItemHeight();
                canvas.drawLine(bounds.left, offset, bounds.right, offset, linePaint);
            }
            
            offset = bounds.left;
            for (int i = 0; i < getColumnCount() - 1; i++) {
                offset += getItemWidth();
                canvas.drawLine(offset, bounds.top, offset, bounds.bottom, linePaint);
            }
        }

        /**
         * Each cell background takes on its item's state, so a state-based background follows the
         * pressed state.
         */
        private void drawItems(Canvas canvas) {
            for (int i = 0; i < items.size(); i++) {
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> drawableList.size = " + items.size());
                }
                Rect rect = getCellRect(i);
                Drawable drawable = items.get(i);
                Drawable background = getBackgroundDrawable(i);
                
                if (background != null) {
                    background.setBounds(rect);
                    // Copying the item's state lets a selector background show its pressed look
                    // beneath the pressed item.
                    background.setState(drawable.getState());
                    background.draw(canvas);
                }
                drawable.setBounds(rect);
                drawable.draw(canvas);
            }
        }

        /**
         * The column is the position modulo columnCount and the row is the position divided by it.
         * Position 7 with 5 columns and 80x40 cells is column 2, row 1, so its rect starts at
         * (160, 40) from the bounds origin.
         */
        private Rect getCellRect(int position) {
            Rect rect = new Rect();
            
            if (position < 0 || position >= items.size()) {
                throw new RuntimeException("GradViewer index out of limit");
            }
            
            rect.left = bounds.left + getItemWidth() * (position % columnCount);
            rect.right = rect.left + getItemWidth();
            rect.top = bounds.top + getItemHeight() * (position / columnCount);
            rect.bottom = rect.top + getItemHeight();
            
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> RECT = " + rect);
            }

            return rect;
        }
        
        /**
         * 获取每个条目的高度.
         * @return int
         */
        private int getItemHeight() {
            // The integer division leaves the remainder unused at the bottom: 130px over 3 rows
            // gives 43px rows and 1px left over. A zero height returns 1 without caching, so a
            // real height is used once it is known.
            if (cachedItemHeight != -1) {
                return cachedItemHeight;
            }
            if (bounds.height() == 0) {
                return 1;
            }
            cachedItemHeight = bounds.height() / getRowCount();
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> itemHeight = " + cachedItemHeight);
            }
            return cachedItemHeight;
        }
        
        /**
         * 获取每个条目的宽度.
         * @return int
         */
        private int getItemWidth() {
            // Same scheme as the height: the width is divided by the column count, the remainder
            // stays at the right, and a zero width gives 1 without caching.
            if (cachedItemWidth != -1) {
                return cachedItemWidth;
            }
            if (bounds.width() == 0) {
                return 1;
            }
            cachedItemWidth = bounds.width() / getColumnCount();
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> itemWidth = " + cachedItemWidth);
            }
            return cachedItemWidth;
        }
        
        /**
         * 通过外部接口配置.
         * @return int
         */
        private int getColumnCount() {
            return columnCount;
        }
        
        /**
         * 获取行数.
         * @return int
         */
        private int getRowCount() {
            if (cachedRowCount != -1) {
                return cachedRowCount;
            }
            // Without contents or items the result is 0 and is not cached, so the count is worked
            // out again once contents or items are set.
            if (contents == null && items.isEmpty()) {
                return 0;
            }
            // Rounds up, so a part-filled last row still counts: 12 items in 5 columns gives (12 +
            // 4) / 5 = 3 rows.
            return cachedRowCount = (items.size() + columnCount - 1) / columnCount;
        }
        
        /**
         * 重绘会影响单元格大小的属性时，需要调用此方法.
         */
        private void resetCache() {
            // Runs at every draw and every hit test, so cell sizes always follow the current
            // bounds. The row count is kept.
            cachedItemWidth = -1;
            cachedItemHeight = -1;
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.ds(LogTag.DRAW, " -->> bounds = " + bounds);
            }
        }
        
        /**
         * 重置缓存的单元格尺寸
         */
        public void resetMeasurements() {
            // Public form of the same reset for the shift listener. It does not redraw, so the
            // caller follows it with invalidateSelf.
            cachedItemWidth = -1;
            cachedItemHeight = -1;

            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> 重置后的bounds = " + getBounds());
            }
        }
        
        public void resetRowCount() {
            // Must be called whenever the number of items or the column count changes, or rows and
            // cell heights keep the old value.
            cachedRowCount = -1;
        }
        
        @Override
        public void draw(Canvas c) {
            // Bounds are read again first, so the cell sizes, which are reset just below, are
            // worked out from this frame's size.
            bounds = this.getBounds();
            
            if (items == null || items.size() == 0) {
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> 没有数据，无法绘制");
                }
                return;
            }
            
            if (background != null) {
                drawBackground(c, bounds);
            }
            resetCache();
            drawItems(c);
            drawDecorations(c);
        }
        
        /**
         * which comes from OuterBorderType.getId(). Any value other than 0 to 4 draws nothing.
         */
        protected void drawOuterBorder(Canvas c, int which) {
            switch (which) {
                case 4:
                    c.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, linePaint);
                    break;
                case 3:
                    c.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, linePaint);
                    break;
                case 2:
                    c.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, linePaint);
                    break;
                case 1:
                    c.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, linePaint);
                    break;
                case 0:
                    for (int i = 1; i <= 4; i++) {
                        drawOuterBorder(c, i);
                    }
                    break;

                default:
                    break;
            }
        }
        
        /**
         * Clears the size cache so the lookup uses the current cell size. Only the top edge is
         * tested, so callers check the result against the item count.
         */
        public int getItemIndexAt(Point point) {
            resetCache();
            int row = 0;
            int col = 0;
            if (point.y - bounds.top <= 0) {
                return -1;
            }
            row = (point.y - bounds.top) / getItemHeight();
            col = (point.x - bounds.left) / getItemWidth();
            return row * columnCount + col;
        }
        
        @Override
        protected boolean onStateChange(int[] states) {
            invalidateSelf();
            return true;
        }

		@Override
		public boolean isStateful() {
			return true;
		}
    }
    
    // Draws one cell. A press paints a fill for one frame and then schedules a redraw, which
    // paints over the fill, so the pressed look is cleared about 100ms later whether or not the
    // finger has been lifted.
    private class ItemDrawable extends Drawable {
        private String text;
        private int cellWidth = LayoutUtils.getPxByDimens(R.dimen.space_75);
        private int cellHeight = LayoutUtils.getPxByDimens(R.dimen.space_24);
        private boolean pressed = false;
        private boolean pressedPainted = false;
        
        public void setText(String text) {
            this.text = text;
        }
        
        @Override
        public void draw(Canvas c) {
            // The second draw after a press paints the normal cell color over the whole cell,
            // which wipes out the press fill, and ends the cycle.
            if (pressedPainted) {
                pressedPainted = false;
                pressed = false;
                Paint cursorPaint = new Paint();//绘制一个矩形来清除按下效果
                cursorPaint.setStyle(Paint.Style.FILL);
                if (isNotPortrait()) {
                    cursorPaint.setColor(LayoutUtils.getColorById(R.color.BC27));
                } else {
                    cursorPaint.setColor(Color.WHITE);
                }
                c.drawRect(getBounds(), cursorPaint);
            }
            // The first draw after a press paints the press color and marks it as painted, so the
            // next draw clears it.
            if (pressed) {
                pressed = false;
                pressedPainted = true;
                Paint cursorPaint = new Paint();//绘制一个矩形来表示按下效果
                cursorPaint.setStyle(Paint.Style.FILL);
                if (isNotPortrait()) {
                    cursorPaint.setColor(LayoutUtils.getColorById(R.color.bg_h_press));
                } else {
                    cursorPaint.setColor(LayoutUtils.getColorById(R.color.white));
                }
                c.drawRect(getBounds(), cursorPaint);
                // This delayed redraw of the content view is what causes the clearing draw above.
                getContentView().postInvalidateDelayed(100);
               
            }
            // The measured text width sets the RIGHT-gravity start and the per-character step in
            // drawItemText.
            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            LayoutUtils.getCenter(getBounds(), textRect, 0);
            drawItemText(c, text, textRect, textPaint, getBounds());
            
            // An inset rounded outline: 3dp by 2.5dp when not in portrait, 4dp by 5dp in portrait,
            // with corners of 5px. Its color and stroke come from the grid line paint.
            if (selectionBorderVisible) {
                Rect bounds = getBounds();
                Rect rect = null;
                if (isNotPortrait()) {
                    int left = bounds.left + LayoutUtils.dp2px(3.0f);
                    int top = bounds.top + LayoutUtils.dp2px(2.5f);
                    int right = bounds.right - LayoutUtils.dp2px(3.0f);
                    int bottom = bounds.bottom - LayoutUtils.dp2px(2.5f);
                    rect = new Rect(left, top, right, bottom);
                } else {
                    int left = bounds.left + LayoutUtils.dp2px(4.0f);
                    int top = bounds.top + LayoutUtils.dp2px(5.0f);
                    int right = bounds.right - LayoutUtils.dp2px(4.0f);
                    int bottom = bounds.bottom - LayoutUtils.dp2px(5.0f);
                    rect = new Rect(left, top, right, bottom);
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(linePaint.getColor());
                paint.setStrokeWidth(linePaint.getStrokeWidth());
                paint.setStyle(Paint.Style.STROKE);
                c.drawRoundRect(new RectF(rect), 5f, 5f, paint);
            }
        }

        @Override
        protected boolean onStateChange(int[] states) {
            // pressed is set only when state_pressed is present. Setting it also clears
            // pressedPainted, so a new press starts a fresh paint-then-clear cycle.
            pressed = false;
            for (int state : states) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                    pressedPainted = false;
                    break;
                }
            }
            return true;
        }
        
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

		/**
		 * Returning true lets setState reach onStateChange, which is how the press cycle above
		 * begins.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}
    }
}

/*
 * Draws a horizontal bar of equal-width tappable segments, preceded by an optional title, as the
 * background of the viewer's content view, and turns taps into a selected index. The viewer keeps
 * one SegmentDrawable per orientation, created lazily by getSegmentDrawable, and the public
 * setters forward to the drawable for the orientation current at call time. appear() builds the
 * gesture detector on first init and, on orientation init, installs the matching drawable as
 * background and routes touches to the detector. A single tap is hit-tested against that
 * drawable's segment rectangles; a hit updates the drawable's selection and then notifies the
 * listener.
 */
package com.ellaza.android.viewer.navicenter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：等分带有多title的自定义进度条
 * <p>
 */
@ViewerSetting(
        layoutClasses = {BaseView.class,
                BaseView.class}
)
public class SegmentedBarViewer extends
        ViewerBase implements AnnotationReader {
    
    private GestureListener gestureListener;
    
    // Fed every touch by setupTouch, so it has to be created in appear() before the first touch
    // can arrive.
    private GestureDetectorCompat gestureDetector;
    
    // Landscape and portrait drawables are separate objects, so texts, colors and selection set in
    // one orientation are not seen by the other.
    private SegmentDrawable landscapeDrawable;
    private SegmentDrawable segmentDrawable;
    
    // Created by the first getAnnotation call and reused afterwards.
    private AnnotationReader annotationSource;
    
    @Override
    public void appear() {
        /*
         * 初始化。
         */
        if (isInitViewer()) {
            gestureListener = new GestureListener();
            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
            // With long press off, a finger held down still ends in onSingleTapUp rather than
            // onLongPress, so a slow tap still selects a segment.
            gestureDetector.setIsLongpressEnabled(false);
        }
        
        if (isInitOrientation()) {
            // A view sizes its background to (0, 0, width, height), which triggers onBoundsChange
            // and lays out the segments in the same coordinates the touch events use.
            getContentView().setBackgroundDrawable(getSegmentDrawable());
            setupTouch();
        }
    }
    
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationSource == null) {
            // The returned reader answers through ViewerAspect.findAnnotation.
            annotationSource = ViewerAspect.aspectOf().createAnnotationSource(this);
        }
        return annotationSource.getAnnotation(annotationClass);
    }
    
    private void setupTouch() {
        View contentView = getContentView();
        contentView.setLongClickable(false);
        // Clickable so the view keeps receiving the gesture's later events; long click is off to
        // match the detector.
        contentView.setClickable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                // Returning true consumes every event, so the view's own onTouchEvent and click
                // handling never run and taps are handled only by the gesture listener.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }
    
    // May stay null; it is checked before each callback.
    private OnItemSelectListener itemSelectListener;
    
    private boolean flag;
    
    // Orientation is checked on every call, so after a rotation the setters reach the other
    // drawable, created here on first use.
    private SegmentDrawable getSegmentDrawable() {
        if (isNotPortrait()) {
            if (landscapeDrawable == null) {
                landscapeDrawable = new SegmentDrawable();
            }
            return landscapeDrawable;
        }
        
        if (segmentDrawable == null) {
            segmentDrawable = new SegmentDrawable();
        }
        return segmentDrawable;
    }
    
    private void refresh() {
        if (getSegmentDrawable() != null) {
            getSegmentDrawable().invalidateSelf();
        }
    }
    
    /**
     * 刷新布局
     */
    private void relayout() {
        // updateTextBounds remeasures the title and rebuilds the content rect and segments, but
        // only when the title text is non-null.
        if (getSegmentDrawable() != null) {
            getSegmentDrawable().updateTextBounds();
        }
    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    
    // Icons are drawn only for segments whose text entry is empty; a null array throws
    // NullPointerException in the drawable.
    public void setDrawables(Drawable[] drawables) {
        getSegmentDrawable().setIcons(drawables);
    }
    
    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
    
    public interface OnItemSelectListener {
        /**
         * 当item被选择的时候回调
         * 
         * @param index 被选择的index
         */
        public void onItemSelected(int index);
    }
    
    // Moves the highlight without calling the listener; only taps notify it.
    public void setSelectedIndex(int selectedIndex) {
        if (getSegmentDrawable() != null) {
            getSegmentDrawable().setSelectedIndex(selectedIndex);
        }
    }
    
    // Segment rectangles are rebuilt here for the new count against the current bounds.
    public void setSegmentCount(int segmentCount) {
        getSegmentDrawable().setSegmentCount(segmentCount);
    }
    
    // The drawable only invalidates here; the new margins shape the layout at the next recompute
    // (bounds change, segment count change or title change).
    public void setMargins(Margins margins) {
        getSegmentDrawable().setMargins(margins);
    }
    
    // Takes a color resource id, which the drawable resolves to a color value.
    public void setSelectedColor(int selectedColor) {
        getSegmentDrawable().setSelectedColor(selectedColor);
    }
    
    public void setNormalColor(int normalColor) {
        getSegmentDrawable().setNormalColor(normalColor);
    }
    
    // Entry i labels segment i; drawSegments reads texts[i] for every i below the segment count,
    // so the array needs at least that many entries.
    public void setTexts(String[] texts) {
        getSegmentDrawable().setTexts(texts);
    }
    
    // Takes a dimension resource id, converted to pixels by the drawable.
    public void setSubTextSize(int subTextSize) {
        getSegmentDrawable().setSubTextSize(subTextSize);
    }
    
    public void setTextResId(int textResId) {
        // 0 is treated as no resource and clears the title.
        if (textResId == 0) {
            setText("");
            return;
        }
        setText(GlobalUtil.getResources().getString(textResId));
    }
    
    /**
     * 把text设置给标题
     * 
     * @param text
     */
    public void setText(String text) {
        // Empty input clears the title, and its measured width of 0 gives that space back to the
        // segments.
        getSegmentDrawable().setText(text);
    }
    
    /**
     * 设置文本颜色
     * 
     * @param color
     */
    public void setTextColor(int color) {
        // The drawable resolves this value as a color resource id, not a raw color.
        getSegmentDrawable().setTextColor(color);
    }
    
    /**
     * 设置文字的左侧内边距,也可以说文字到图标的距离
     * 
     * @param paddingLeft
     */
    public void setPaddingLeft(int paddingLeft) {
        // Stored as pixels; the drawable only invalidates, so segments move over only at the next
        // content-rect recompute.
        getSegmentDrawable().setPaddingLeft(paddingLeft);
    }
    
    /**
     * 设置文本的大小
     * 
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // Takes a dimension resource id; the title paint picks up the new size at the next draw.
        getSegmentDrawable().setTextSize(textSize);
    }
    
    // Pixel insets between the drawable bounds and the framed segment area; the left inset is
    // added after the title's padding and width.
    public static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;
        
        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
        
        /**
         * All four insets start at 0.
         */
        public Margins() {
        }
    }
    
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onSingleTapUp ");
            }
            // Segment rectangles are in drawable coordinates, which equal the view's because the
            // drawable fills the view from (0, 0).
            List<RectF> segments = getSegmentDrawable()
                    .getSegments();
            int x = (int) e.getX();
            int y = (int) e.getY();
            for (int i = 0; i < segments.size(); i++) {
                RectF rect = segments.get(i);
                // RectF.contains includes left and top but excludes right and bottom, so a tap
                // exactly at x = 200 between cells [100, 200) and [200, 300) picks the right-hand
                // cell; taps on the title or margins match nothing and change nothing.
                if (!rect.contains(x, y)) {
                    continue;
                }
                // The selection is set before the listener runs, so the listener sees the new
                // highlight already applied.
                getSegmentDrawable().setSelectedIndex(i);
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(i);
                }
                // Cells do not overlap, so the first hit is the only hit.
                break;
            }
            return super.onSingleTapUp(e);
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            // Returns true for every down event so the detector treats the whole gesture as
            // handled.
            return true;
        }
        
        @Override
        public void onShowPress(MotionEvent e) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onShowPress ");
            }
            super.onShowPress(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onScroll ");
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onLongPress ");
            }
            super.onLongPress(e);
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onFling ");
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    
    // Paints the bar: a title at the left, then a rounded frame split into segmentCount equal
    // cells, with the selected cell filled and each cell showing its text or, when the text is
    // empty, its icon. Background, margins and default colors come from the orientation at
    // construction time, and layout is rebuilt by computeContentRect plus computeSegments whenever
    // bounds, segment count or title change.
    private static class SegmentDrawable extends Drawable {
        
        /**
         * Default of three segments matches the three-slot texts and icons arrays below.
         */
        private int segmentCount = 3;
        
        private String[] texts = new String[3];
        private Drawable[] icons = new Drawable[3];
        private int lineWidth = LayoutUtils.dp2px(1.0F);
        
        /**
         * Relies on lineWidth being initialized first by declaration order; integer division, so a
         * 3 px line gives 1. Insetting the frame by half the stroke keeps the centered stroke
         * inside the margins.
         */
        private final int halfLineWidth = lineWidth / 2;
        
        private Paint strokePaint;
        private Paint fillPaint;
        private TextPaint textPaint;
        private TextPaint subTextPaint;
        /**
         * Shared field: written by initTextPaint, then overwritten by initSubTextPaint and
         * setSubTextSize, so after construction it holds subTextPaint's metrics and centers both
         * the title and the cell labels.
         */
        private Paint.FontMetrics fontMetrics;
        /**
         * Title size measured by updateTextBounds; its width pushes the content rect to the right.
         */
        private Rect textBounds;
        
        /**
         * Gap before the title text; also shifts the segments right by the same amount.
         */
        private int paddingLeft;
        
        private int textSize;
        private int textColor;
        private String text;
        
        private Paint dividerPaint;
        private int iconSize;
        private int cornerRadius;
        /**
         * Rebuilt in place by computeSegments; the same list object is handed to the gesture
         * listener through getSegments.
         */
        private List<RectF> segments;
        private int subTextSize;
        private int selectedColor;
        private int normalColor;
        
        /**
         * 被选中项的索引
         */
        private int selectedIndex;
        
        private Margins margins;
        private Drawable background;
        /**
         * Stays null until the first bounds change or the first measurement of non-null text.
         */
        private RectF contentRect;
        /**
         * Used for centering cell contents in drawSegments; computeSegments divides the width
         * itself.
         */
        private float segmentWidth;
        
        public SegmentDrawable() {
            cornerRadius = LayoutUtils.dp2px(3.0F);
            segments = new ArrayList<RectF>();
            iconSize = LayoutUtils.dp2px(16.0F);
            // Orientation is read once here; a drawable keeps this background for its whole life
            // unless setBackground or setBackgroundColor replaces it.
            if (LayoutUtils.isNotPortrait()) {
                background = new ColorDrawable(
                        GlobalUtil.getResources().getColor(R.color.bg_item_h));
            } else {
                background = new ColorDrawable(GlobalUtil.getResources().getColor(R.color.white));
            }
            // Order matters: initDimens supplies textSize for initTextPaint, initColors supplies
            // subTextSize for initSubTextPaint, and initMargins must precede updateTextBounds
            // because computeContentRect reads margins. text is still null here, so
            // updateTextBounds only allocates textBounds.
            SegmentDrawable.this.initDimens();
            SegmentDrawable.this.initColors();
            initMargins();
            SegmentDrawable.this.initTextPaint();
            updateTextBounds();
            initStrokePaint();
            initFillPaint();
            initDividerPaint();
            initSubTextPaint();
        }
        
        /**
         * 更新文本边界
         */
        private void updateTextBounds() {
            if (textBounds == null) {
                
                textBounds = new Rect();
            }
            // With null text nothing is recomputed; setText always stores at least an empty
            // string, so after any setText layout runs here.
            if (text != null) {
                // Measured with textPaint's current size, which drawTitle sets only while drawing,
                // so a new title size reaches the layout only after a draw and a later remeasure.
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                computeContentRect();
                computeSegments();
            }
            
        }
        
        private void drawTitle(Canvas canvas) {
            // Size and color are applied on every draw, before the null check, so the setters only
            // need to store values.
            SegmentDrawable.this.textPaint.setTextSize(textSize);
            SegmentDrawable.this.textPaint.setColor(textColor);
            if (text == null) {
                return;
            }
            float x = getBounds().left + paddingLeft;
            // Vertical centering: with height 40, ascent -30 and descent 10 the baseline is 20 +
            // 30 - 20 = 30, placing the glyph box from 0 to 40. The height is halved with integer
            // division and bounds.top is not added.
            canvas.drawText(text, x, getBounds().height() / 2 - fontMetrics.ascent
                            - (fontMetrics.descent - fontMetrics.ascent) / 2,
                    SegmentDrawable.this.textPaint);
        }
        
        private void initDividerPaint() {
            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            // Divider color follows the orientation at construction time.
            int color = LayoutUtils.getColorById(LayoutUtils.isNotPortrait() ? R.color.divided_line_h
                            : R.color.divided_line_v);
            dividerPaint.setColor(
                    color);
            dividerPaint.setStyle(Paint.Style.FILL);
        }
        
        private void initFillPaint() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            // The selected-cell fill uses this fixed color; selectedColor and normalColor only
            // color the labels.
            fillPaint.setColor(Color.parseColor("#3C78FF"));
            fillPaint.setStyle(Paint.Style.FILL);
        }
        
        private void initStrokePaint() {
            strokePaint = new Paint();
            strokePaint.setColor(Color.parseColor("#3C78FF"));
            // Stroke is centered on contentRect's edge, half inside and half outside, which is why
            // contentRect is inset by halfLineWidth.
            strokePaint.setStrokeWidth(lineWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
        }
        
        private void initMargins() {
            if (margins == null) {
                margins = new Margins();
            }
            // Landscape uses fixed dp margins; portrait takes top, right and bottom from one
            // dimension resource and a fixed 26 dp on the left.
            if (LayoutUtils.isNotPortrait()) {
                margins.left = LayoutUtils.dp2px(15.0F);
                margins.right = LayoutUtils.dp2px(15.0F);
                margins.top = LayoutUtils.dp2px(10.0F);
                margins.bottom = LayoutUtils.dp2px(10.0F);
            } else {
                margins.left = LayoutUtils.dp2px(26.0F);
                margins.top = LayoutUtils.getPxByDimens(R.dimen.OM6);
                margins.right = LayoutUtils.getPxByDimens(R.dimen.OM6);
                margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM6);
            }
        }
        
        private void initSubTextPaint() {
            subTextPaint = new TextPaint();
            subTextPaint.setAntiAlias(true);
            subTextPaint.setTextSize(subTextSize);
            // From here on fontMetrics describes subTextPaint, not textPaint.
            fontMetrics = subTextPaint.getFontMetrics();
            // Center alignment lets drawSegments pass each cell's center x straight to drawText.
            subTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        
        /**
         * computeSegments:计算等分的区域.
         */
        private void computeSegments() {
            // Clearing first keeps the list at exactly segmentCount entries; a count of 0 leaves
            // it empty.
            segments.clear();
            for (int i = 0; i < segmentCount; i++) {
                // Edges come from the index rather than by adding up widths, so neighbouring cells
                // share the identical edge value: with left 100, width 300 and 3 cells the cells
                // are [100, 200], [200, 300], [300, 400].
                float left = contentRect.left + i * contentRect.width() / segmentCount;
                float right = contentRect.left + (i + 1) * contentRect.width() / segmentCount;
                RectF segment = new RectF(left, contentRect.top, right, contentRect.bottom);
                segments.add(segment);
            }
        }
        
        private void computeContentRect() {
            Rect bounds = getBounds();
            // Example: bounds 0..600 wide, paddingLeft 20, title width 80, left margin 30 and
            // halfLineWidth 1 give a left edge of 131; the other sides are inset by margin plus
            // half the stroke.
            contentRect = new RectF(bounds.left + paddingLeft + textBounds.width() + margins.left
                            + halfLineWidth, bounds.top + margins.top + halfLineWidth,
                    bounds.right - margins.right - halfLineWidth,
                    bounds.bottom - margins.bottom - halfLineWidth);
            // Float division: a segmentCount of 0 gives Infinity or NaN here rather than an
            // exception.
            segmentWidth = contentRect.width() / segmentCount;
        }
        
        public void setSegmentCount(int segmentCount) {
            this.segmentCount = segmentCount;
            // Content rect is recomputed too because segmentWidth depends on the count.
            computeContentRect();
            computeSegments();
            invalidateSelf();
        }
        
        public void setTexts(String[] texts) {
            // The caller's array reference is kept, so later edits to it show at the next draw.
            this.texts = texts;
            invalidateSelf();
        }
        
        public void setSubTextSize(int subTextSize) {
            // The argument is a dimension resource id; the comparison and stored value are in
            // pixels.
            subTextSize = LayoutUtils.getPxByDimens(subTextSize);
            if (this.subTextSize == subTextSize) {
                return;
            }
            this.subTextSize = subTextSize;
            subTextPaint.setTextSize(subTextSize);
            fontMetrics = subTextPaint.getFontMetrics();
            invalidateSelf();
        }
        
        /**
         * 设置title显示的文本
         * 
         * @param text 要显示的文本
         */
        public void setText(String text) {
            // Empty input still remeasures, setting the title width to 0; the same non-empty text
            // is ignored.
            if (StringUtil.isEmpty(text)) {
                this.text = "";
                updateTextBounds();
                invalidateSelf();
            } else if (!text.equals(this.text)) {
                this.text = text;
                updateTextBounds();
                invalidateSelf();
            }
        }
        
        /**
         * 设置文本内容的颜色
         */
        public void setTextColor(int colorId) {
            
            // The parameter is a color resource id; an unchanged resolved color skips the redraw.
            int textColor = GlobalUtil.getResources().getColor(colorId);
            if (textColor == this.textColor) {
                return;
            }
            this.textColor = textColor;
            invalidateSelf();
        }
        
        /**
         * 设置文本距离左侧的内边距，也可以叫显示文本和图片之间的距离
         * 
         * @param paddingLeft 要设置的内边距
         */
        public void setPaddingLeft(int paddingLeft) {
            // Only redraws; contentRect and segments keep the old padding until the next
            // recompute.
            this.paddingLeft = paddingLeft;
            invalidateSelf();
            
        }
        
        /**
         * 设置文本的大小
         */
        public void setTextSize(int textSize) {
            // Stored only; drawTitle applies it to textPaint when drawing.
            textSize = LayoutUtils.getPxByDimens(textSize);
            if (this.textSize == textSize) {
                return;
            }
            this.textSize = textSize;
            invalidateSelf();
        }
        
        public void drawBackground(Canvas canvas, Rect bounds) {
            if (background != null) {
                background.setBounds(bounds);
                background.draw(canvas);
            }
        }
        
        /**
         * drawDividers:绘制分割线.
         */
        public void drawDividers(Canvas canvas) {
            // There are segmentCount - 1 dividers, each drawn inside the left cell up to its right
            // edge: with an edge at 200 and a 3 px line the divider spans 197 to 200. Needs
            // segments already computed.
            for (int i = 0; i < segmentCount - 1; i++) {
                RectF left = segments.get(i);
                float x = left.right;
                canvas.drawRect(
                        new RectF(x - lineWidth, left.top, x, left.bottom),
                        dividerPaint);
            }
        }
        
        public void drawSelectedSegment(Canvas canvas, float[] radii,
                int selectedIndex) {
            // Skips the fill when the index is past the last cell, including before the first
            // layout when segments is empty.
            if (segments.size() <= selectedIndex) {
                return;
            }
            Path path = new Path();
            path.addRoundRect(segments.get(selectedIndex), radii,
                    Path.Direction.CW);
            canvas.drawPath(path, fillPaint);
        }
        
        @Override
        public void draw(Canvas canvas) {
            // Paint order: background, title, dividers and frame first, then the selected fill
            // over them, then labels and icons last so they stay visible on the fill.
            drawBackground(canvas, getBounds());
            drawTitle(canvas);
            drawDividers(canvas);
            drawFrame(canvas);
            drawSelectedSegment(canvas, buildCornerRadii(selectedIndex), selectedIndex);
            drawSegments(canvas, selectedIndex);
        }
        
        public void drawFrame(Canvas canvas) {
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, strokePaint);
        }
        
        public void drawSegments(Canvas canvas, int selectedIndex) {
            for (int i = 0; i < segmentCount; i++) {
                // Cell centers: with left 100 and width 100, cell 1 centers at 100 + 1.5 * 100 =
                // 250.
                float centerX = contentRect.left + (i + 0.5f) * segmentWidth;
                // Non-empty text takes precedence; the icon is used only when the text entry is
                // empty.
                if (!TextUtils.isEmpty(texts[i])) {
                    subTextPaint.setColor(selectedIndex == i ? selectedColor : normalColor);
                    // Same centering formula as the title, relative to contentRect instead of the
                    // drawable bounds.
                    float baseline = contentRect.top + contentRect.height() / 2
                                    - fontMetrics.ascent
                                    - (fontMetrics.descent - fontMetrics.ascent) / 2;
                    canvas.drawText(
                            texts[i], centerX, baseline, subTextPaint);
                } else {
                    Drawable drawable = icons[i];
                    if (drawable == null) {
                        // A cell with neither text nor icon is left blank.
                        continue;
                    }
                    // draw icon
                    int iconX = (int) (centerX - iconSize * 0.5f);
                    // Icon is centered in the cell and truncated to whole pixels.
                    int iconY = (int) (contentRect.top + (contentRect.height() - iconSize) * 0.5);
                    drawable.setBounds(new Rect(iconX, iconY, iconX + iconSize, iconY + iconSize));
                    if (selectedIndex == i) {
                        // The selected state lets a state-aware icon show its selected variant;
                        // other cells get an empty state set.
                        drawable.setState(new int[] {
                            android.R.attr.state_selected
                        });
                    } else {
                        drawable.setState(new int[0]);
                    }
                    drawable.draw(canvas);
                }
            }
        }
        
        /**
         * Returns the live list, which later layouts clear and refill.
         */
        public List<RectF> getSegments() {
            return segments;
        }
        
        public void initColors() {
            // Stored here in pixels, before initSubTextPaint applies it.
            subTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
            selectedColor = GlobalUtil.getResources().getColor(R.color.white);
            normalColor = GlobalUtil.getResources()
                            .getColor(LayoutUtils.isNotPortrait() ? R.color.white : R.color.FC29);
            
        }
        
        public void initDimens() {
            textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
            paddingLeft = LayoutUtils.getPxByDimens(R.dimen.OM6);
        }
        
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Bounds changes are the main trigger that rebuilds layout, including when the
            // drawable is first installed as a background.
            computeContentRect();
            computeSegments();
        }
        
        @Override
        protected boolean onStateChange(int[] state) {
            // Returning true tells the caller the appearance may have changed.
            invalidateSelf();
            return true;
        }
        
        public void initTextPaint() {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textColor = GlobalUtil.getResources()
                            .getColor(LayoutUtils.isNotPortrait() ? R.color.white : R.color.FC29);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            fontMetrics = textPaint.getFontMetrics();
        }
        
        @Override
        public void setAlpha(int alpha) {
        }
        
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }
        
        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
        
        @Override
        public boolean isStateful() {
            // Declaring itself stateful makes the host view pass its state changes on to
            // onStateChange.
            return true;
        }
        
        /**
         * Radii go in pairs for top-left, top-right, bottom-right, bottom-left. Index 0 rounds
         * only the left corners (entries 0, 1, 6, 7), the last index only the right ones (2 to 5),
         * and middle cells stay square; with one segment only the left corners round, since the
         * first branch wins.
         */
        public float[] buildCornerRadii(int selectedIndex) {
            float[] radii = new float[8];
            if (selectedIndex == 0) {
                radii[0] = cornerRadius;
                radii[1] = cornerRadius;
                radii[6] = cornerRadius;
                radii[7] = cornerRadius;
            } else if (selectedIndex == segmentCount - 1) {
                radii[2] = cornerRadius;
                radii[3] = cornerRadius;
                radii[4] = cornerRadius;
                radii[5] = cornerRadius;
            }
            return radii;
        }
        
        public void setBackgroundColor(int colorId) {
            // Takes a color resource id and replaces any earlier background.
            background = new ColorDrawable(GlobalUtil.getResources().getColor(colorId));
            invalidateSelf();
        }
        
        public void setBackground(Drawable background) {
            this.background = background;
            invalidateSelf();
        }
        
        @Override
        public void setBounds(@NonNull Rect bounds) {
            super.setBounds(bounds);
        }
        
        public void setIcons(Drawable[] icons) {
            // A null array is rejected here instead of failing later during drawing.
            if (icons == null) {
                throw new NullPointerException("drawable array can not be null");
            }
            this.icons = icons;
            invalidateSelf();
        }
        
        /**
         * Not range-checked; drawSelectedSegment skips indices past the last cell.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            invalidateSelf();
        }
        
        public void setMargins(Margins margins) {
            // The margins object is kept by reference and applied at the next content-rect
            // recompute.
            this.margins = margins;
            invalidateSelf();
        }
        
        public void setSelectedColor(int selectedColor) {
            // Takes a color resource id; an unchanged resolved color skips the redraw.
            int color = GlobalUtil.getResources().getColor(selectedColor);
            if (color == this.selectedColor) {
                return;
            }
            this.selectedColor = color;
            invalidateSelf();
        }
        
        public void setNormalColor(int normalColor) {
            int color = GlobalUtil.getResources().getColor(normalColor);
            if (color == this.normalColor) {
                return;
            }
            this.normalColor = color;
            invalidateSelf();
        }
    }
    
    
}

/*
 * Draws a block of text lines, each with an optional companion text on the right, onto one
 * background drawable installed on the viewer's content view. appear loads the default paint,
 * colors and offset from resources and installs DetailBackgroundDrawable. The setters then change
 * shared fields such as lines, rightTexts, paddings, spacing and paint, and the drawable reads
 * those fields on every draw. For each line, a short-lived DetailItemDrawable draws the left text,
 * then fits the right text into the space left over, ellipsizing either text when it does not fit.
 * Setters that resolve resource ids depend on fields set in initDefaults, so they belong after the
 * first appear.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

/**
 * 详情页text
 */
@ViewerSetting(layoutClasses = {BaseView.class})
public class SearchDetailText extends ViewerBase implements AnnotationReader {

    private int startOffset;
    // 两个文本行距
    private int itemSpacing;
    // 条目个数
    private int itemCount;
    // Created in appear; invalidateContent and the orientation branch of appear both dereference
    // it, so they need that first pass to have run.
    private DetailBackgroundDrawable backgroundDrawable;
    // Shared by every line for measuring and drawing; setTextColor and setTextSize change it in
    // place, so all lines use one color and size.
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // Also serves as the row height: each following line starts textSize plus itemSpacing below
    // the previous one.
    private float textSize;
    private boolean landscape;

    private Context context;
    // Null until initDefaults runs; every setter that turns a resource id into a color or pixel
    // size reads it.
    private Resources resources;
    private int backgroundColor;
    private int textColor;

    // initDefaults sets the default (0, 3) only when nothing was set earlier, so a setOffset call
    // made before appear survives.
    private Point offset = null;

    private String[] lines;
    // Keyed from 1: line i (counted from 0) reads key i + 1.
    private Map<Integer, String> rightTexts;
    // Copied from the drawable's bounds at the start of each draw and read by drawLeftText for the
    // ellipsis limit; appear sets it to null on an orientation change.
    private Rect bounds;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int topOffset;

    private AnnotationReader annotationProxy;

    // Loads text size and colors into the paint, then resets itemCount to 1 and itemSpacing to 0,
    // so values set earlier through setItemCount or setItemSpacing are overwritten.
    private void initDefaults() {
        context = getContext();
        resources = context.getResources();
        textSize = resources.getDimension(R.dimen.detail_text_size);
        backgroundColor = resources.getColor(R.color.white);
        textColor = resources.getColor(R.color.detail_text1_color);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        itemCount = 1;
        itemSpacing = 0;
        if (offset == null) {
            offset = new Point(0, 3);
        }
    }

    /**
     * Sets the offset.
     * 
     * @param offset
     *            the point
     */
    public void setOffset(Point offset) {
        this.offset = offset;
    }

    /**
     * 设置右边的文本，从indx==1开始的右侧文本
     * 
     * @param index
     *            索引
     * @param text
     */
    public void setRightText(int index, String text) {
        // The map is created on first use, and a repeated index replaces the earlier text.
        if (rightTexts == null) {
            rightTexts = new HashMap<Integer, String>();
        }
        rightTexts.put(index, text);
    }

    /**
     * 设置文本
     * 
     * @param text
     *            换行符分割
     */
    public void setText(String text) {
        if (text != null) {
            // String.split drops trailing empty strings, so "a\nb\n" gives two lines, while ""
            // gives one empty line.
            lines = text.split("\\n");
            // Keeps itemCount equal to the line count, which draw requires before it draws any
            // text.
            itemCount = lines.length;
        } else {
            lines = null;
            itemCount = 0;
        }
    }

    public void setTextColor(int colorId) {
        // Takes a color resource id; the paint changes at once, but nothing is redrawn until
        // invalidateContent or another invalidation.
        textColor = resources.getColor(colorId);
        textPaint.setColor(textColor);
    }

    public void setTextSize(int dimenId) {
        textSize = LayoutUtils.getPxByDimens(resources, dimenId);
        textPaint.setTextSize(textSize);
    }

    @Override
    public void appear() {
        // The init branch must run before the orientation branch, which invalidates the drawable
        // created here.
        if (isInitOrientation()) {
            initDefaults();
            backgroundDrawable = new DetailBackgroundDrawable();
            getContentView().setBackgroundDrawable(backgroundDrawable);
        }
        if (isOrientationChange()) {
            landscape = isNotPortrait();
            // Cleared so that stale bounds are not used; draw refills it from getBounds.
            bounds = null;
            backgroundDrawable.invalidateSelf();
        }
    }

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProxy == null) {
            // The aspect singleton builds the proxy once and it is cached; aspectOf throws
            // NoAspectBoundException if the aspect failed to initialize.
            annotationProxy = SearchDetailTextAspect.aspectOf().createAnnotationProxy(this);
        }
        return annotationProxy.getAnnotation(annoType);
    }

    /**
     * 刷新内容
     */
    public void invalidateContent() {
        // Requests a redraw so that setter changes show; needs appear to have created the
        // drawable.
        backgroundDrawable.invalidateSelf();
    }

    /**
     * Background drawable that fills the background color and draws every text line,
     * each with its optional right text.
     */
    class DetailBackgroundDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {

            bounds = getBounds();
            DetailItemDrawable item;

            drawBackground(canvas);

            item = null;

            // The first line's top is topOffset. Example: topOffset 10, textSize 24.5 and
            // itemSpacing 6 give tops of 10, 40 and 70, because each step adds 30.5 and truncates
            // to int.
            int t = topOffset;
            // Only the background is drawn when there are no lines, or when setItemCount left
            // itemCount different from the number of lines.
            if (lines == null || itemCount <= 0 || lines.length != itemCount) {
                return;
            }

            for (int i = 0; i < itemCount; i++) {

                // item is null only on the first pass, so the first line keeps its top at
                // topOffset.
                if (item != null) {
                    t = (int) (t + (itemSpacing + textSize));
                }
                // A new item per line starts with rightEdge 0 and empty texts, so nothing carries
                // over from the previous line.
                item = new DetailItemDrawable();
                item.setWidth(bounds.width());
                item.setTop(t);
                // set text
                item.setLeftText(lines[i]);
                // A missing key yields null, which draw treats as no right text.
                if (rightTexts != null) {
                    item.setRightText(rightTexts.get(i + 1));
                }
                item.draw(canvas);
            }

        }

        private void drawBackground(Canvas canvas) {
            // Fills the whole bounds with backgroundColor before any text, so each draw repaints
            // everything.
            Paint bgPaint = new Paint();
            bgPaint.setColor(backgroundColor);
            canvas.drawRect(bounds, bgPaint);
        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public boolean isStateful() {
            // Stateful, with a redraw on every state change, even though the text drawing itself
            // never reads the state.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

    }

    /**
     * 条目Drawable
     */
    private class DetailItemDrawable {
        private int top;
        private int width;

        /**
         * Where the left text ends (leftPadding plus its measured width), or 0 when there is no
         * left text; drawRightText uses it to keep the right text clear of the left.
         */
        private float rightEdge;

        private void drawLeftText(Canvas canvas, String text) {

            if (text != null) {
                float textWidth = measureWidth(text, textPaint);
                // 出现越界
                if (textWidth > bounds.width() - leftPadding - rightPadding) {
                    // The limit is the drawable width minus both paddings; the width is then
                    // measured again so that rightEdge reflects the shortened text.
                    text = ellipsize(text, textPaint, bounds.width() - leftPadding - rightPadding);
                    textWidth = measureWidth(text, textPaint);
                }
                // 加上后，基线开始下移
                float baseline =
                        top + textSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
                // The baseline centers the glyphs in a band textSize high that starts at top,
                // using the LayoutUtils distance between baseline and center.
                canvas.drawText(text, leftPadding, baseline, textPaint);
                rightEdge = leftPadding + textWidth;
            } else {
                rightEdge = 0;
            }
        }

        private void drawRightText(Canvas canvas, String text) {
            if (StringUtil.isEmpty(text)) {
                return;
            }
            float textWidth = measureWidth(text, textPaint);
            float startX = 0;
            float baseline =
                    top + textSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
            // First choice is to right-align the text rightPadding from the edge, if that leaves a
            // gap of more than two paddings after the left text. Example: width 400, rightEdge
            // 150, textWidth 100 and rightPadding 10 give 130 > 0, so startX = 290.
            float w1 = width - rightEdge - textWidth - rightPadding * 2;
            if (w1 > 0) {
                startX = width - textWidth - rightPadding;
            } else {
                // Otherwise the text starts just after the left text and is ellipsized into what
                // remains. With textWidth 300 in the same example, the first test gives -70 and
                // this one 230, so startX = 160 and the text is cut to 230 px.
                w1 = width - rightEdge - rightPadding * 2;

                if (w1 > 0) {
                    startX = rightEdge + rightPadding;
                    text = ellipsize(text, textPaint, width - startX - rightPadding);
                }
            }
            // startX stays 0 when neither placement has room, and the right text is skipped.
            if (startX > 0) {
                canvas.drawText(text, startX, baseline, textPaint);
            }

        }

        /**
         * Returns the width of the tight glyph bounds from getTextBounds, not the advance width.
         */
        private float measureWidth(String text, Paint paint) {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            return rect.width();
        }

        /**
         * Here rightEdge is the width limit, not the field. The per-character advances from
         * getTextWidths are summed; at the first character that pushes the sum past the limit, the
         * last kept character is removed and "…" is appended. Example: advances of 10 each and a
         * limit of 35 keep "abc" at 30, overflow at the fourth character (40), drop "c" and return
         * "ab…". A string that fits comes back unchanged.
         */
        private String ellipsize(String text, Paint paint, float rightEdge) {
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " ItemDrawable.countStr-->> text = " + text);
            }
            StringBuffer sb = new StringBuffer();
            char[] chars = text.toCharArray();
            float textWidth[] = new float[text.length()];
            int num = paint.getTextWidths(text, textWidth);
            float n = 0;
            // 是否越界
            boolean larger = false;
            int i;
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> , range = " + rightEdge);
            }

            for (i = 0; i < num; i++) {

                n += textWidth[i];
                if (n > rightEdge) {
                    if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                        Log.d(LogTag.DRAW, " -->>前 , sb = " + sb.toString() + ", i = " + i + ", num = "
                                + n);
                    }
                    if (i > 0) {
                        // 移除最后一个字符
                        sb.deleteCharAt(i - 1);
                    }
                    if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                        Log.d(LogTag.DRAW, "-->>后 sb: " + sb.toString());
                    }
                    larger = true;
                    break;
                }
                sb.append(chars[i]);
            }

            if (larger) {
                sb.append("…");

            }
            return sb.toString();

        }

        /**
         * The left text goes first because drawRightText reads the rightEdge it leaves; both texts
         * start out empty.
         */
        public void draw(Canvas canvas) {

            if (!StringUtil.isNull(leftText)) {
                drawLeftText(canvas, leftText);
            }
            if (!StringUtil.isNull(rightText)) {
                drawRightText(canvas, rightText);
            }

        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        private String leftText = "";
        private String rightText = "";

    }

    /**
     * <span style="">设置左、右、上边距</span>
     *@param padding
     */
    public void setPadding(int padding) {
        // One dimension resource sets all three paddings; later calls to setLeftPadding or
        // setRightPadding override one side.
        leftPadding = rightPadding = topPadding = LayoutUtils.getPxByDimens(resources, padding);
    }

    /**
     * <span style="">设置btn左边距</span>
     *@param padding
     */
    public void setLeftPadding(int padding) {
        leftPadding = LayoutUtils.getPxByDimens(resources, padding);
    }

    /**
     * <span style="">设置btn右边距</span>
     *@param padding
     */
    public void setRightPadding(int padding) {
        rightPadding = LayoutUtils.getPxByDimens(resources, padding);
    }

    /**
     * <span>设置top偏移量</span>
     * 
    
    @param offset
     */
    public void setTopOffset(int offset) {
        topOffset = LayoutUtils.getPxByDimens(resources, offset);
    }

    /**
     * <span>条目之间的间隔</span>
     * 
    
    @param itemSpacing
     *            可负
     */
    public void setItemSpacing(int itemSpacing) {
        // Raw pixel value, unlike setTopOffset and the padding setters, which resolve dimension
        // resources.
        this.itemSpacing = itemSpacing;
    }

    /**
     * <span style="">设置条目个数</span>
     *@param itemCount
     */
    public void setItemCount(int itemCount) {
        // Text is drawn only when this equals the number of lines from setText, and initDefaults
        // resets it to 1.
        this.itemCount = itemCount;
    }

    /**
     * <span style="">设置起始偏移</span>
     *@param offset
     */
    public void setStartOffset(int offset) {
        startOffset = offset;
    }

    /**
     * <span style="">设置背景颜色</span>
     *@param colorId
     */
    public void setBackgroundColor(int colorId) {
        // Takes a color resource id; the new color shows on the next draw.
        backgroundColor = resources.getColor(colorId);
    }

}

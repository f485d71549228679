/*
 * Shows a fixed information panel. On the first appearance in an orientation, it sets the content
 * view's background to a drawable that paints an icon, centred horizontally near the top, with
 * lines of text from a string array below it, each line centred. The drawable measures all lines
 * once in its constructor, recording the widest line, the summed height and the per-line height.
 * draw then places them against the current canvas size. Annotation lookups go through a reader
 * from EmptyViewerAspect, created on first use.
 */
package com.ellaza.android.viewer.TMCrss;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.ViewerBase;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class TmcInfoViewer extends ViewerBase implements AnnotationReader {
    private AnnotationReader annotationReader;
    
    @Override
    public void appear() {
        if (isInitOrientation()) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable for the
            // same effect.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                 getContentView().setBackground(new TmcInfoDrawable());
             } else {
                 getContentView().setBackgroundDrawable(new TmcInfoDrawable());
             }
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            // The aspect's reader answers with its fixed empty setting or null, so this class's
            // own ViewerSetting annotation isn't consulted here.
            annotationReader = EmptyViewerAspect.getInstance().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }
    
    private class TmcInfoDrawable extends Drawable {

        
        final Paint paint = new Paint();
        final Rect iconBounds = new Rect();
        
        final int textSize;
        final int spacing20; //行间距
        final int textColor;
        
        String[] infoLines;
        float ascent; //基线
        int iconWidth; // 图标宽度
        int iconHeight;//图标高度
        float lineHeight; //每行通知高度
        final int iconTop; //图标顶部高度
        float minWidth; // 最小显示宽度
        final int spacing18;  //顶部间距
        float minHeight; //最小显示高度
        float textTop;//图标与文字间的间距
        Drawable icon; // 图标Drawabel
        float canvasWidth; //画布宽度
        float canvasHeight; //画布高度
        float maxLineWidth; //显示文字的最大宽度
        float extraSpacing = 0f; //额外的行间距 例如跟底有间距可以在这里添加
        float totalTextHeight;
        
        final ArrayList<TextLineInfo> lineInfos = new ArrayList<TextLineInfo>(); //每行文字信息

        /**
         * <p>构造函数
         * <p>需要自己计算长宽,并设置
         */
        public TmcInfoDrawable() {
            textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
            spacing20 = LayoutUtils.getPxByDimens(R.dimen.space_20);
            spacing18 = LayoutUtils.getPxByDimens(R.dimen.space_18);
            textColor = LayoutUtils.getColorById(R.color.FC23);
            // The icon's top offset is fixed once, as twice that dimension; draw never moves it
            // with the canvas height.
            iconTop = 2 * LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_width);
            // initPaint must run before loadIcon, because loadIcon measures the text with this
            // paint; measuring first would use the default text size.
            initPaint();
            loadIcon();
        }

        /**
         * 绘制图标
         * @param canvas
         */
        private void drawIcon(Canvas canvas) {
            // Centres the icon horizontally; with a canvas of 480 and an icon of 64 the bounds run
            // from 208 to 272.
            iconBounds.left = (int) (canvasWidth / 2 - iconWidth / 2);
            iconBounds.right = (int) (canvasWidth / 2 + iconWidth / 2);
            iconBounds.top = iconTop;
            iconBounds.bottom = iconBounds.top + iconHeight;
            icon.setBounds(iconBounds);
            icon.draw(canvas);
        }

        /**
         * 绘制文字
         * @param canvas 画布
         */
        private void drawText(Canvas canvas) {
            // The first baseline sits below the icon: icon top plus icon height, then the textTop
            // gap, then the ascent so glyph tops meet that point. With iconTop 100, iconHeight 64,
            // textTop 20 and ascent 24 the baseline is at 208.
            float startY = iconTop + iconHeight + ascent + textTop; // 每行y的起始坐标
            for (int j = 0; j < infoLines.length; j++) {
                // Each line is centred on its own measured width, taken from lineInfos in the same
                // order as infoLines.
                float x = canvasWidth / 2 - lineInfos.get(j).getWidth() / 2;
                // Each line is offset by lineHeight * j. With lineHeight 30, the lines sit at +0,
                // +30, +60, +90.
                float y = startY + lineHeight * j;
                canvas.drawText(infoLines[j], x, y, paint);
            }
        }

        private void initPaint() {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
        }

        private void loadIcon() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                icon = getContext().getDrawable(R.drawable.tmc);
            } else {
                icon = getContext().getResources().getDrawable(R.drawable.tmc);
            }
            iconWidth = icon.getMinimumWidth();
            iconHeight = icon.getMinimumHeight();
            textTop = LayoutUtils.getPxByDimens(R.dimen.OM6);
            // Text comes from the tmc_infos string array and is measured at once, so minWidth and
            // minHeight are set before the drawable is used.
            infoLines = getContext().getResources().getStringArray(R.array.tmc_infos);
            measureLines(infoLines, paint);
        }
        
        private void measureLines(String[] lines, Paint paint) { //初始化计算信息
            measureAll(lines, paint);
            // Minimum width is the larger of the widest line and the icon; minimum height adds
            // total text height, icon height and textTop but not iconTop.
            minWidth = maxLineWidth > iconWidth ? maxLineWidth : iconWidth;
            minHeight = totalTextHeight + iconHeight + textTop;
        }

        private TextLineInfo measureLine(String line, Paint paint) { //计算每行文字信息
            // An empty or null line gets a default TextLineInfo and leaves ascent untouched.
            if (TextUtils.isEmpty(line)) {
                return new TextLineInfo();
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height sums the absolute leading, top and bottom plus extraSpacing; all lines
            // share one paint, so every non-empty line gets the same height.
            float height = Math.abs(fm.leading) + Math.abs(fm.top) + Math.abs(fm.bottom) + extraSpacing;
            ascent = Math.abs(fm.ascent);
            float width = paint.measureText(line);
            return new TextLineInfo(width, height);
        }
        
        private void measureAll(String[] lines, Paint paint)  { //计算所有文字信息
            
            for(String line : lines) {
                TextLineInfo lineInfo = measureLine(line, paint);
                lineInfos.add(lineInfo);
                maxLineWidth = lineInfo.getWidth() > maxLineWidth ? lineInfo.getWidth() : maxLineWidth;
                totalTextHeight += lineInfo.getHeight();
                // lineHeight keeps the height of the last line measured, which drawText uses as
                // the step between lines.
                lineHeight = lineInfo.getHeight();
            }   
        }
        
        @Override
        public void draw(Canvas canvas) {
            // The canvas size is read on every draw, so the layout follows the view's current
            // size.
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            drawIcon(canvas);
            drawText(canvas);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
        
        @Override
        public int getMinimumHeight() {
            // Both minimums come from the measurements taken in the constructor, truncated to int.
            return (int) minHeight;
        }
        @Override
        public int getMinimumWidth() {
            return (int) minWidth;
        }
    }
}

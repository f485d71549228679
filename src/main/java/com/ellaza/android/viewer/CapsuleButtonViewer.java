/*
 * Draws a capsule-shaped button by giving the viewer's content view a custom background drawable
 * that paints a background image, an optional rounded border, a line of text and an optional left
 * icon. `appear` installs that drawable with a default `CapsuleStyle`. `applyStyle` later swaps in
 * a caller's style and requests a redraw. The drawable reads the style again on every draw and
 * pushes its colors and sizes into its paints at that moment, so changes to the style object show
 * on the next redraw. Annotation lookups are handed lazily to `CapsuleButtonViewerAspect`.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

/** 胶囊型按钮，支持左侧图标、背景、描边 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class CapsuleButtonViewer extends BaseViewer implements AnnotationReader {

    @Override
    public void appear() {
        // Each call installs a new drawable with a default style, so a style set earlier through
        // `applyStyle` is dropped and must be applied again afterwards.
        if (isInitLayout()) {
            getContentView().setBackgroundDrawable(new CapsuleDrawable());
        }
    }

    public void setContentClickListener(View.OnClickListener onClickListener) {
        // If the content view does not exist yet, the listener is silently dropped and is not kept
        // for later.
        if (getContentView() != null) {
            getContentView().setOnClickListener(onClickListener);
        }
    }

    /** 设置按钮样式 */
    public void applyStyle(CapsuleStyle style) {
        if (getContentView() != null) {
            Drawable background = getContentView().getBackground();
            // Has no effect unless `appear` has already installed a `CapsuleDrawable`, so call
            // this after `appear`.
            if (background instanceof CapsuleDrawable) {
                CapsuleDrawable capsuleDrawable = (CapsuleDrawable) background;
                // The drawable keeps this exact style object, so later setter calls on it still
                // change the button once it redraws.
                capsuleDrawable.setStyle(style);
                capsuleDrawable.invalidateSelf();
            }
        }
    }

    // Cached after the first `getAnnotation` call and reused for every later lookup.
    private AnnotationReader annotationDelegate;

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> type) {
        if (annotationDelegate == null) {
            // `getInstance` throws `NoAspectBoundException` if the aspect's static setup failed,
            // so the first lookup surfaces that failure.
            annotationDelegate = CapsuleButtonViewerAspect.getInstance().provideAnnotations(this);
        }
        return annotationDelegate.getAnnotation(type);
    }

    // A mutable set of drawing options whose defaults are read from resources when it is
    // constructed. Several setter pairs write the same field, for example
    // `setBackgroundColor`/`setFillColor` and `setBorderColor`/`setStrokeColor`, so the last call
    // wins.
    public static class CapsuleStyle {
        private int fillColor = LayoutUtils.getColorById(R.color.FC17);
        private Drawable backgroundDrawable = GlobalUtil.getResources().getDrawable(R.drawable.bg_blue_capsule_btn);
        private Drawable iconDrawable;
        /**
         * Zero means the icon's minimum width is used instead. The icon is always drawn as a
         * square of this size.
         */
        private int iconWidth;
        /**
         * Horizontal space between the icon and the text. It counts toward the centred content
         * width only when an icon is drawn.
         */
        private int gap = LayoutUtils.dp2px(5.0F);
        private int strokeColor;
        /**
         * Zero means no border is drawn.
         */
        private float strokeWidth;

        private int textColor = LayoutUtils.getColorById(R.color.white);
        private String text = "开始导航";
        private int textSize = LayoutUtils.getPxByDimens(R.dimen.F4);

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setBackgroundColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public void setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
        }

        public void setBackgroundResource(int resId) {
            this.backgroundDrawable = GlobalUtil.getResources().getDrawable(resId);
        }

        public void setIconResource(int resId) {
            this.iconDrawable = GlobalUtil.getResources().getDrawable(resId);
        }

        public void setBorderColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setBorderWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        // getter

        public int getFillColor() {
            return fillColor;
        }

        public Drawable getBackgroundDrawable() {
            return backgroundDrawable;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public int getIconWidth() {
            return iconWidth;
        }

        public int getGap() {
            return gap;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public int getTextColor() {
            return textColor;
        }

        public String getText() {
            return text;
        }

        public int getTextSize() {
            return textSize;
        }

        public boolean hasStroke() {
            // Any nonzero width, including a negative one, counts as having a border.
            return strokeWidth != 0f;
        }

        // setter

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public void setBackgroundRes(int backgroundResId) {
            this.backgroundDrawable = GlobalUtil.getResources().getDrawable(backgroundResId);
        }

        public void setBackgroundDrawable2(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
        }

        public void setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
        }

        public void setIconRes(int iconResId) {
            this.iconDrawable = GlobalUtil.getResources().getDrawable(iconResId);
        }

        public void setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
        }

        public void setGap(int gap) {
            this.gap = gap;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private static class CapsuleDrawable extends Drawable {
        /**
         * A copy of the bounds, and null until the first bounds change. The draw methods read it
         * without a null check, so bounds must be set before drawing.
         */
        private RectF contentRect;
        private float radius;
        private Paint fillPaint;
        private Paint strokePaint;
        private TextPaint textPaint;
        private CapsuleStyle style = new CapsuleStyle();
        private int[] location = new int[2];

        public CapsuleDrawable() {
            initFillPaint();
            initStrokePaint();
            initTextPaint();
        }

        /** 获取内容部分的 x */
        private int getContentX() {
            Rect textRect = measureText();
            // Example: bounds starting at left 0 with width 200, icon 24, text 60 and gap 10 give
            // a content width of 94, so x = 0 + (200 - 94) / 2 = 53.
            int contentWidth = getIconWidth() + textRect.width() + style.gap;
            return getBounds().left + (getBounds().width() - contentWidth) / 2;
        }

        /** 获取文字的 x */
        private int getTextX() {
            // Continuing the example: 53 + 24 + 10 = 87, so the text starts just past the icon and
            // gap.
            return getContentX() + getIconWidth() + style.getGap();
        }

        private int getIconWidth() {
            // When `iconWidth` is zero this reads from the icon drawable. Every caller runs only
            // after `draw` or `drawText` has checked that an icon exists.
            return style.iconWidth == 0 ? style.iconDrawable.getMinimumWidth() : style.iconWidth;
        }

        private Rect measureText() {
            final Rect rect = new Rect();
            final String text = style.text;
            // These are the tight glyph bounds of the current text at the paint's current size.
            textPaint.getTextBounds(text, 0, text.length(), rect);
            return rect;
        }

        private void initFillPaint() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(style.getFillColor());
            fillPaint.setStyle(Paint.Style.FILL);
        }

        private void initStrokePaint() {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        private void initTextPaint() {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
        }

        private void updateFillColor() {
            fillPaint.setColor(style.getFillColor());
        }

        private void updateStroke() {
            strokePaint.setColor(style.getStrokeColor());
            float strokeWidth = style.getStrokeWidth();
            strokePaint.setStrokeWidth(strokeWidth);
        }

        private void updateText() {
            textPaint.setColor(style.textColor);
            textPaint.setTextSize(style.textSize);
        }

        public void drawIcon(Canvas canvas) {
            Drawable iconDrawable = style.getIconDrawable();

            int iconWidth = getIconWidth();
            int left = getContentX();
            // Centres the square icon vertically. Example: a rect spanning top 0 to 60 with a
            // 24-pixel icon gives top = 18 and bottom = 42.
            int top = (int) (contentRect.top + (contentRect.height() - iconWidth) / 2);
            int right = left + iconWidth;
            int bottom = top + iconWidth;

            iconDrawable.setBounds(left, top, right, bottom);
            iconDrawable.draw(canvas);
        }

        public void drawBackground(Canvas canvas) {
            Drawable background = style.getBackgroundDrawable();
            if (background != null) {
                // Stretches the background over the whole bounds and forwards the drawable's
                // state, so a state-dependent background can show its pressed look.
                background.setBounds(getBounds());
                background.setState(getState());
                background.draw(canvas);
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The order sets the layering: background first, then border, text and icon, each
            // painted over the one before.
            drawBackground(canvas);
            if (style.hasStroke()) {
                drawStroke(canvas);
            }
            drawText(canvas);
            if (style.iconDrawable != null) {
                drawIcon(canvas);
            }
        }

        public void drawStroke(Canvas canvas) {
            updateStroke();

            // Insets by half the stroke width so the stroke stays inside the bounds. Example: a
            // width of 4 on a 200×60 rect gives a rect 196×56 with radius 28.
            float exclude = style.getStrokeWidth() * 0.5f;
            RectF strokeRect =
                    new RectF(contentRect.left + exclude, contentRect.top + exclude, contentRect.right - exclude,
                            contentRect.bottom - exclude);

            float radius = Math.min(strokeRect.width(), strokeRect.height()) * 0.5f;
            canvas.drawRoundRect(strokeRect, radius, radius, strokePaint);
        }

        public void drawText(Canvas canvas) {
            updateText();

            // This baseline centres the text vertically, because ascent is negative. Example:
            // height 60, ascent -20 and descent 6 give y = (60 - 6 + 20) / 2 = 37.
            float y = (contentRect.bottom - contentRect.top - textPaint.descent() - textPaint.ascent()) / 2;
            if (style.iconDrawable != null) {
                // With an icon, the text is left-aligned at `getTextX`. Without one, it is centred
                // at half the content width.
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(style.text, getTextX(), y, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(style.text, (contentRect.right - contentRect.left) / 2, y, textPaint);
            }
        }

        public void setStyle(CapsuleStyle style) {
            this.style = style;
        }


        // =======================
        // drawable
        // =======================

        @Override
        public boolean isStateful() {
            // Returning true makes the view pass its state changes to this drawable.
            return true;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            // do nothing
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            // do nothing
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if (contentRect == null) {
                contentRect = new RectF(bounds);
            } else {
                contentRect.set(bounds);
            }
            // Half the shorter side, which gives the ends a full semicircle.
            radius = Math.min(bounds.width(), bounds.height()) * 0.5f;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            // Redraws on every state change and reports it as handled, so the forwarded background
            // state becomes visible.
            invalidateSelf();
            return true;
        }
    }
}

/*
 * Shows the current time as HH:mm text, drawn by a static TimeDrawable that becomes the content
 * view's background. appear creates the drawable on first use, applies the text size and colour
 * held by the viewer, sets the current time, and requests layout and a redraw. After that,
 * onTimeTick, registered by MapStatusTimeViewerAspect for the time-tick event, refreshes the text.
 * The time is read from TimeTickManager's calendar.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.ColorInt;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.manager.TimeTickManager;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.Calendar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = {ViewStub.class, BaseView.class})
public class MapStatusTimeViewer extends ViewerBase implements AnnotationReader {

    private static JoinPoint.StaticPart initializationPart = null;

    // Null until the first appear. onTimeTick does nothing while it is null.
    private TimeDrawable timeDrawable;
    private AnnotationReader annotationReader;

    // Colour and size are pushed into the drawable on every appear. Calling the setters does not
    // reach an existing drawable until the next appear.
    private int textColor;
    private int textSize;

    static {
        prepareJoinPoints();
    }

    public MapStatusTimeViewer() {
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        try {
            textColor = Color.BLACK;
            // Defaults are black text and the F13 dimension size. On appear they override the
            // colour set in the drawable's constructor.
            textSize = LayoutUtils.getPxByDimens(R.dimen.F13);
        } finally {
            // the aspect registers the event receivers once the viewer is constructed
            MapStatusTimeViewerAspect.getInstance().onViewerCreated(joinPoint);
        }
    }

    private static void prepareJoinPoints() {
        Factory factory = new Factory("MapStatusTimeViewer.java", MapStatusTimeViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.statusbar.MapStatusTimeViewer", "", "", ""), 35);
    }

    public void setTextColor(@ColorInt int color) {
        textColor = color;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    private void refreshTime() {
        // Runs only after timeDrawable exists. Layout is requested as well because a different
        // text can change the intrinsic width.
        timeDrawable.setTimeText(formatTime());
        requestRedraw();
    }

    private String formatTime() {
        Calendar calendar = TimeTickManager.getInstance().getCalendar();
        StringBuilder stringBuilder = new StringBuilder();
        // Both fields are zero-padded to two digits: 9:05 becomes "09:05" and 14:30 stays "14:30".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hour);
        stringBuilder.append(":");
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minute);
        return stringBuilder.toString();
    }

    private void requestRedraw() {
        // If the content view is null, no layout or redraw is requested.
        View contentView = getContentView();
        if (contentView != null) {
            contentView.requestLayout();
            contentView.invalidate();
        }
    }

    @Override
    public void appear() {
        // The first appear seeds the drawable with the current time, and later appears reuse it.
        if (timeDrawable == null) {
            timeDrawable = new TimeDrawable(formatTime());
        }
        timeDrawable.setTextSize(textSize);
        timeDrawable.setTextColor(textColor);
        timeDrawable.setTimeText(formatTime());
        // The drawable is attached as the background only when isInitView() returns true.
        if (isInitView()) {
            DeviceUtil.setBackground(getContentView(), timeDrawable);
        }
        requestRedraw();
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = MapStatusTimeViewerAspect.getInstance().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    /**
     * 时间变化更新UI
     */
    @PageTrigger(R.id.event_system_time_tick_status_change)
    public void onTimeTick() {
        // Ticks that arrive before the first appear are ignored.
        if (timeDrawable != null) {
            refreshTime();
        }
    }

    // Static, so it holds no reference to the viewer. Every value reaches it through the
    // constructor or its setters.
    private static class TimeDrawable extends SimpleDrawable {

        private String timeText;
        private TextPaint textPaint;
        /**
         * Offset from the vertical centre of the bounds to the text baseline, recomputed on each
         * draw.
         */
        private float baselineOffset;
        private int boundsHeight;
        private int boundsWidth;
        private int textSizePx;

        private void updateMetrics() {
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Half the font's top-to-bottom height minus its bottom metric. For example, top -20
            // and bottom 5 give 0.5 * 25 - 5 = 7.5 px below the centre.
            baselineOffset = (0.5f * (fontMetricsInt.bottom - fontMetricsInt.top)) - fontMetricsInt.bottom;
            textPaint.setTextSize(textSizePx);
        }

        public void setTimeText(String time) {
            // An unchanged text returns early. Nothing here invalidates, so callers request the
            // redraw themselves.
            if (time.equals(this.timeText)) {
                return;
            }
            this.timeText = time;
        }

        public void setTextColor(int color) {
            textPaint.setColor(color);
        }

        public void setTextSize(int textSize) {
            // Kept so that updateMetrics can reapply the size.
            this.textSizePx = textSize;
            textPaint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            updateMetrics();
            // CENTER alignment at half the width centres the text horizontally. The y position is
            // the centre of the bounds plus baselineOffset.
            canvas.drawText(timeText, 0.5f * boundsWidth, boundsHeight * 0.5f + baselineOffset, textPaint);
        }

        @Override
        public int getIntrinsicHeight() {
            // Empty or null text reports zero for both intrinsic dimensions.
            if (TextUtils.isEmpty(timeText)) {
                return 0;
            }
            return LayoutUtils.textHeight(textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            if (TextUtils.isEmpty(timeText)) {
                return 0;
            }
            // Width is the measured text width, truncated to an int.
            return (int) (textPaint.measureText(timeText));
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            boundsWidth = bounds.width();
            boundsHeight = bounds.height();
        }

        /**
         * Sets a default colour from FC32 and centred alignment. The viewer's appear then replaces
         * the colour.
         */
        private TimeDrawable(String timeText) {
            this.timeText = timeText;
            this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(LayoutUtils.getColorById(R.color.FC32));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

}

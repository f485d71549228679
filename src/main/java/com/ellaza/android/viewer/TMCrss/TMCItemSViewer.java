/*
 * Shows one traffic-subscription item as a single custom Drawable set as the content view's
 * background, with a tappable switch and a tappable route area. appear() runs initContent, which
 * builds a placeholder bean on first show and a TmcItemDrawable for the current orientation, and
 * then initGesture, which routes the content view's touches through a gesture detector and
 * installs the matching drawable. The drawable fills its layout rectangles while drawing, and the
 * single-tap handler hit-tests those same rectangles, so taps only land after a draw. The push
 * flag lives in the bean; toggling it notifies OnPushChangeListener and redraws. setTmcRss hands a
 * new bean to whichever drawables exist.
 */
package com.ellaza.android.viewer.TMCrss;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.viewer.TmcRoute;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.navi.RouteBrief;

import java.lang.annotation.Annotation;

/**
 * At runtime getAnnotation answers from TMCItemSViewerAspect's own ViewerSetting instance, which
 * reports the same single View layout class.
 */
@ViewerSetting(layoutClasses = View.class)
public class TMCItemSViewer extends ViewerBase implements AnnotationReader {

    /**
     * Current bean; initContent sets a placeholder on first show and setTmcRss replaces it, and
     * both drawables hold the same reference.
     */
    private TMCRssBean tmcRss;
    /**
     * Placeholder alert time: hour "18", minute "0" and the period array {1..5}, which bindBean
     * turns into text with TimeUtils.describeWeekdays.
     */
    private HourMinutePeriodBean defaultPeriod = new HourMinutePeriodBean("18", "0", new int[]{1, 2, 3, 4, 5});
    private View contentView;

    private GestureDetectorCompat gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * One drawable per orientation; each orientation change builds only the current one, so the
     * other can still be null.
     */
    private TmcItemDrawable landscapeItem, portraitItem;
    private OnRouteClickListener clickListener;
    private OnPushChangeListener pushListener;
    private AnnotationReader annotationReader;

    /**
     * Works only on an orientation change and must follow initContent, since it reads contentView
     * and the drawable that initContent just built.
     */
    private void initGesture() {
        if (isOrientationChange()) {
            gestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    float x = e.getX();
                    float y = e.getY();
                    if (isNotPortrait()) {
                        // Both hit tests read rectangles that are filled only during draw; before
                        // the first draw they are empty and nothing matches.
                        if (landscapeItem.hitTestSwitch(x, y)) {
                            landscapeItem.togglePushable();
                            return true;
                        } else if (landscapeItem.hitTestRoute(x, y)) {
                            if (clickListener != null) {
                                clickListener.onRouteClick();
                            }
                            return true;
                        }
                    } else {
                        if (portraitItem.hitTestSwitch(x, y)) {
                            portraitItem.togglePushable();
                            return true;
                        } else if (portraitItem.hitTestRoute(x, y)) {
                            if (clickListener != null) {
                                clickListener.onRouteClick();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            };
            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
            // Clears the background of the view held so far before contentView is re-read, so the
            // previously installed drawable is detached from it.
            contentView.setBackgroundDrawable(null);
            contentView = getContentView();
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event goes through the detector, and its result decides whether
                    // the view consumes the event.
                    return gestureDetector.onTouchEvent(event);
                }
            });
            if (isNotPortrait()) {
                contentView.setBackgroundDrawable(landscapeItem);
            } else {
                contentView.setBackgroundDrawable(portraitItem);
            }
        }

    }

    /**
     * On first init, builds a placeholder bean and caches the content view. On each orientation
     * change, it replaces the drawable for the new orientation, built from the current bean.
     */
    private void initContent() {
        if (isInitViewer()) {
            // Each PoiBean gets a name followed by two identical pairs of values.
            tmcRss = new TMCRssBean(defaultPeriod, new PoiBean("西直门", "39.93897", "116.34936", "39.93897", "116.34936"),
                    new PoiBean("东方花园", "39.93663", "116.42854", "39.93663", "116.42854"));


            contentView = getContentView();
        }
        if (isOrientationChange()) {
            if (isNotPortrait()) {
                landscapeItem = new TmcItemDrawable(tmcRss);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
                    Log.i(LogTag.TMCRSS, "现在是横屏 landscape");
            } else {
                portraitItem = new TmcItemDrawable(tmcRss);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
                    Log.i(LogTag.TMCRSS, "现在是竖屏 portrait");
            }

        }

    }

    @Override
    public void appear() {
        // initContent has to run first, because initGesture reads the drawables and contentView
        // that it sets.
        initContent();
        initGesture();
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationReader == null) {
            annotationReader = TMCItemSViewerAspect.aspectOf().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    public void setClickListener(OnRouteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPushListener(OnPushChangeListener pushListener) {
        this.pushListener = pushListener;
    }

    /**
     * Touches only the drawable for the current orientation, so appear() must already have built
     * it. The listener fires only when push turns on from off.
     */
    public void setItemPushable(boolean pushable) {
        if (isNotPortrait()) {
            landscapeItem.setPushableSilently(pushable);
        } else {
            portraitItem.setPushableSilently(pushable);
        }
    }

    /**
     * Null checks allow a call before appear(). Each existing drawable rebinds its texts and marks
     * its traffic bar for rebuild.
     */
    public void setTmcRss(TMCRssBean tmcRss) {
        this.tmcRss = tmcRss;
        if (this.portraitItem != null) {
            this.portraitItem.updateBean(tmcRss);
        }
        if (this.landscapeItem != null) {
            this.landscapeItem.updateBean(tmcRss);
        }
    }

    /**
     * Paints the whole item in draw(): a white background, the alert-time line, the switch, the
     * station names with an arrow, and a status area. Sizes in pixels are read once at
     * construction, and the rectangles are reused and refilled on each draw.
     */
    private class TmcItemDrawable extends Drawable {
        final int bellOnRes = R.drawable.bell_on;
        final int bellOffRes = R.drawable.bell_off;
        TMCRssBean bean;
        TextSettings titleLayout, startLayout, endLayout;
        /**
         * Allocated in initBounds and positioned during draw; hitTestSwitch and hitTestRoute read
         * switchRect and routeRect.
         */
        Rect bounds, iconRect, tmcRect, arrowRect, switchRect, routeRect, arrowIconRect;
        int iconWidth, iconHeight, switchWidth, switchHeight, planningTop;
        /**
         * States fed to the switch selector: selected while the bean is pushable, empty otherwise.
         */
        final int selectedState[] = {android.R.attr.state_selected};
        final int emptyState[] = {android.R.attr.state_empty};
        final int leftMargin = LayoutUtils.getPxByDimens(R.dimen.OM6),
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.OM6),
                topMargin = LayoutUtils.getPxByDimens(R.dimen.space_15),
                titleHeight = LayoutUtils.getPxByDimens(R.dimen.space_37),
                bottomMargin = LayoutUtils.getPxByDimens(R.dimen.space_15),
                innerGap = LayoutUtils.getPxByDimens(R.dimen.space_10),
                smallGap = LayoutUtils.getPxByDimens(R.dimen.space_5),
                titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2),
                timeTextSize = LayoutUtils.getPxByDimens(R.dimen.F16),
                infoTextSize = LayoutUtils.getPxByDimens(R.dimen.F2),
                pathwayTextSize = LayoutUtils.getPxByDimens(R.dimen.F1),
                switchTop = LayoutUtils.getPxByDimens(R.dimen.CT3),
                switchIconHeight = LayoutUtils.getPxByDimens(R.dimen.IS12),
                switchIconWidth = LayoutUtils.getPxByDimens(R.dimen.IS13),
                arrowSize = LayoutUtils.getPxByDimens(R.dimen.IS11),
                arrowPadding = LayoutUtils.getPxByDimens(R.dimen.IS3),
                routeTop = LayoutUtils.getPxByDimens(R.dimen.CT19),
                tmcTop = LayoutUtils.getPxByDimens(R.dimen.space_115),
                infoTop = LayoutUtils.getPxByDimens(R.dimen.space_63),
                startTop = LayoutUtils.getPxByDimens(R.dimen.OM14),
                alarmTop = LayoutUtils.getPxByDimens(R.dimen.space_75),
                nameMaxWidth = LayoutUtils.getPxByDimens(R.dimen.space_128);
        final int titleColor = LayoutUtils.getColorById(R.color.FC4),
                infoColor = LayoutUtils.getColorById(R.color.FC2),
                alarmColor = LayoutUtils.getColorById(R.color.FC32);
        Paint backgroundPaint;
        TextPaint titlePaint, stationPaint, timePaint, etaPaint, pathwayPaint, alarmPaint;
        AutoSizeTextLayout textLayouter;
        String alarmText, startName, endName, pathwayText, distanceText, etaText, odText, waitingText, networkErrorText;
        TextLineInfo alarmLine, odLine, distanceLine, pathwayLine, etaLine, waitLine, errorLine;
        float density, lineHeight, lineSpacing;
        Drawable bellOnDrawable, bellOffDrawable, goIcon, arrowDrawable;
        StateListDrawable switchDrawable;
        TmcRoute trafficBar;
        int[] switchState;
        final Paint fillPaint = new Paint();
        final Rect highlightRect = new Rect();
        final int highlightHeight = LayoutUtils.getPxByDimens(R.dimen.space_2);
        /**
         * Forces initTmcBar to rebuild the traffic bar on the next route draw after updateBean.
         */
        boolean routeDirty = true;

        /**
         * Order matters: initPaints comes before bindBean, which ellipsizes names with
         * stationPaint. initBounds needs the bell drawables loaded above. measureTexts measures
         * the strings that bindBean produced.
         */
        TmcItemDrawable(@NonNull TMCRssBean bean) {
            this.bean = bean;
             bellOnDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.bell_on);
             bellOffDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.bell_off);
            goIcon = GlobalUtil.getContext().getResources().getDrawable(R.drawable.tmc_go);
            arrowDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.route_mind_arrow);
             planningTop = LayoutUtils.getPxByDimens(R.dimen.space_90);
            waitingText = GlobalUtil.getContext().getResources().getString(R.string.wait_planing);
            networkErrorText = GlobalUtil.getContext().getResources().getString(R.string.network_error);

            initPaints();
            bindBean(bean);
            initBounds();
            measureTexts();
        }

        private void drawBell(Canvas canvas) {
            iconRect.left = leftMargin + bounds.left;
            iconRect.top = topMargin + bounds.top;
            iconRect.right = iconWidth + iconRect.left;
            iconRect.bottom = iconHeight + iconRect.top;
            if (bean.isPushable()) {
                bellOnDrawable.setBounds(iconRect);
                bellOnDrawable.draw(canvas);
            } else {
                bellOffDrawable.setBounds(iconRect);
                bellOffDrawable.draw(canvas);
            }
        }

        /**
         * Any other status value leaves the area blank, and shrinkTextWidth is used only for the
         * route case.
         */
        private void drawStatus(Canvas canvas, float shrinkTextWidth) {
            // 0: 等待规划, 1: 网络错误, 2: 显示路线信息
            switch (bean.getItemStatus()) {
                case 1:
                    drawAlarm(canvas);
                    break;
                case 0:
                    // alarmPaint is centre-aligned, so x is the bounds centre; the text's vertical
                    // centre sits at alarmTop + infoTextSize / 2, and the baseline is offset from
                    // that centre.
                    float baseOffset = LayoutUtils.distanceOfBaselineAndCenterY(alarmPaint) + infoTextSize / 2;
                    canvas.drawText(waitingText, bounds.centerX(), alarmTop + baseOffset, alarmPaint);
                    break;
                case 2:
                    drawRouteInfo(canvas, shrinkTextWidth);
                    break;
            }
        }

        /**
         * Draws the centred error text plus a thin strip, highlightHeight tall at tmcTop, in the
         * place the traffic bar takes in the route state.
         */
        private void drawAlarm(Canvas canvas) {
            highlightRect.left = bounds.left + leftMargin;
            highlightRect.right = bounds.right - rightMargin;
            highlightRect.top = tmcTop;
            highlightRect.bottom = highlightRect.top + highlightHeight;
            float baseOffset = LayoutUtils.distanceOfBaselineAndCenterY(alarmPaint) + infoTextSize / 2;
            canvas.drawText(networkErrorText, bounds.centerX(), alarmTop + baseOffset, alarmPaint);
            canvas.drawRect(highlightRect, fillPaint);
        }

        /**
         * Rebuilds the title layout from scratch on every draw: it clears the settings, then lays
         * out one left-aligned line whose vertical centre is at innerGap + titleTextSize / 2. The
         * coordinates are canvas-absolute and are not offset by the bounds.
         */
        private void drawTime(Canvas canvas) {
            titleLayout.clear();
            titleLayout.setOuterWidth(getBounds().width() - 2 * topMargin);
            titleLayout.appendText(alarmText);
            titleLayout.setMaxLineCount(1);
            titleLayout.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
            AutoSizeTextLayout layout = new AutoSizeTextLayout(titleLayout);
            layout.setAlignReferencePoint(new Point(leftMargin, innerGap + titleTextSize / 2));
            layout.drawLayout(canvas);
        }

        private void drawStationNames(Canvas canvas) {
            float baseline;
            // y is the centre line of the name row. For example, startTop 100 and timeTextSize 32
            // give y = 116, and the baseline is y plus the paint's baseline-to-centre distance.
            int y = startTop + timeTextSize / 2;
            float height = LayoutUtils.distanceOfBaselineAndCenterY(stationPaint);
            baseline = y + height;
            canvas.drawText(startName, leftMargin, baseline, stationPaint);

            // The arrow starts smallGap after the measured start name, and the end name starts
            // smallGap after the arrow's right edge.
            float endX = leftMargin + stationPaint.measureText(startName);
            arrowRect.left = (int) (endX + smallGap);
            arrowRect.top = y - arrowSize / 2;
            arrowRect.right = arrowRect.left + arrowPadding;
            arrowRect.bottom = arrowRect.top + arrowSize;
            arrowDrawable.setBounds(arrowRect);
            arrowDrawable.draw(canvas);

            baseline = y + height;
            canvas.drawText(endName, arrowRect.right + smallGap, baseline, stationPaint);

        }

        /**
         * maxOdWidth comes from draw() as the switch's left edge minus innerGap.
         */
        private void drawRouteInfo(Canvas canvas, float maxOdWidth) {
            canvas.drawText(etaText, bounds.left + leftMargin, infoTop + infoTextSize/2 + LayoutUtils.distanceOfBaselineAndCenterY(etaPaint), etaPaint);
            // Distance text starts after the ETA width that measureTexts cached in etaLine, plus
            // smallGap.
            canvas.drawText(distanceText, bounds.left + leftMargin + etaLine.getWidth() + smallGap, infoTop + infoTextSize/2 + LayoutUtils.distanceOfBaselineAndCenterY(timePaint), timePaint);

            // The shortened text is stored back, so later draws ellipsize an already-shortened
            // string to the same width.
            pathwayText = StringUtil.valueOf(TextUtils.ellipsize(pathwayText, pathwayPaint, maxOdWidth, TextUtils.TruncateAt.END));
            canvas.drawText(pathwayText, bounds.left + leftMargin, routeTop + pathwayTextSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(pathwayPaint), pathwayPaint);

            arrowIconRect.right = bounds.right - rightMargin;
            // The go icon is square, because initBounds sets switchWidth and switchHeight to the
            // same dimension.
            arrowIconRect.left = arrowIconRect.right - switchHeight;
            arrowIconRect.top = planningTop;
            arrowIconRect.bottom = arrowIconRect.top + switchWidth;
            goIcon.setBounds(arrowIconRect);
            goIcon.draw(canvas);

            tmcRect.left = bounds.left + leftMargin;
            tmcRect.right = bounds.right - rightMargin;
            tmcRect.top = tmcTop;
            tmcRect.bottom = tmcRect.top + highlightHeight;
            // Rebuilds the TmcRoute only when it is missing or routeDirty is set; this runs only
            // on the route status path.
            initTmcBar(tmcRect.width());
            trafficBar.setBounds(tmcRect);
            trafficBar.draw(canvas);

            // The tap area runs from bottomMargin below the switch down to the bottom of the
            // traffic bar, between the side margins. It relies on drawSwitch having already set
            // switchRect in this draw.
            routeRect.top = switchRect.bottom + bottomMargin;
            routeRect.bottom = tmcRect.bottom;
            routeRect.left = bounds.left + leftMargin;
            routeRect.right = bounds.right - rightMargin;

        }

        private void drawSwitch(Canvas canvas) {
            // The switch's look follows the bean's push flag on every draw, so changing the bean
            // flag and invalidating is enough to update it.
            if (bean.isPushable()) {
                switchState = selectedState;
            } else {
                switchState = emptyState;
            }
            switchDrawable.setState(switchState);
            switchRect.right = bounds.right - rightMargin;
            switchRect.left = switchRect.right - switchIconWidth;
            switchRect.top = switchTop;
            switchRect.bottom = switchRect.top + switchIconHeight;
            switchDrawable.setBounds(switchRect);
            switchDrawable.draw(canvas);
        }

        /**
         * Text paints share anti-aliasing, dithering and stroke style and differ in colour and
         * size. Only alarmPaint is centre-aligned, which drawStatus and drawAlarm rely on.
         */
        private void initPaints() {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.WHITE);

            titlePaint = new TextPaint();
            titlePaint.setAntiAlias(true);
            titlePaint.setDither(true);
            titlePaint.setColor(titleColor);
            titlePaint.setStyle(Paint.Style.STROKE);
            titlePaint.setTextSize(titleTextSize);
            titleLayout = new TextSettings(titlePaint);

            stationPaint = new TextPaint();
            stationPaint.setAntiAlias(true);
            stationPaint.setDither(true);
            stationPaint.setColor(infoColor);
            stationPaint.setStyle(Paint.Style.STROKE);
            stationPaint.setTextSize(timeTextSize);
            startLayout = new TextSettings(stationPaint);
            endLayout = new TextSettings(stationPaint);

            timePaint = new TextPaint();
            timePaint.setAntiAlias(true);
            timePaint.setDither(true);
            timePaint.setColor(infoColor);
            timePaint.setStyle(Paint.Style.STROKE);
            timePaint.setTextSize(infoTextSize);

            etaPaint = new TextPaint();
            etaPaint.setAntiAlias(true);
            etaPaint.setDither(true);
            etaPaint.setColor(infoColor);
            etaPaint.setStyle(Paint.Style.STROKE);
            etaPaint.setTextSize(infoTextSize);

            pathwayPaint = new TextPaint();
            pathwayPaint.setAntiAlias(true);
            pathwayPaint.setDither(true);
            pathwayPaint.setColor(titleColor);
            pathwayPaint.setStyle(Paint.Style.STROKE);
            pathwayPaint.setTextSize(pathwayTextSize);

            alarmPaint = new TextPaint();
            alarmPaint.setAntiAlias(true);
            alarmPaint.setDither(true);
            alarmPaint.setColor(alarmColor);
            alarmPaint.setStyle(Paint.Style.STROKE);
            alarmPaint.setTextSize(infoTextSize);
            alarmPaint.setTextAlign(Paint.Align.CENTER);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(LayoutUtils.getColorById(R.color.LC4));
        }

        /**
         * Creates the reusable rectangles and sizes the icon and switch; it must run after the
         * bell drawables are loaded.
         */
        private void initBounds() {
            iconRect = new Rect();
            switchRect = new Rect();
            arrowIconRect = new Rect();
            tmcRect = new Rect();
            arrowRect = new Rect();
            routeRect = new Rect();


            // 取两张图片宽高的最大值
            int width = bellOnDrawable.getMinimumWidth();
            int height = bellOnDrawable.getMinimumHeight();
            int width2 = bellOffDrawable.getMinimumWidth();
            int height2 = bellOffDrawable.getMinimumHeight();
            // For example, bell-on at 40x36 and bell-off at 44x32 give an icon slot of 44x36.
            this.iconWidth = width <= width2 ? width2 : width;
            this.iconHeight = height <= height2 ? height2 : height;

            // The cast requires the switch resource to inflate as a StateListDrawable.
            switchDrawable = (StateListDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.simpleitem_switch_selector);
            switchHeight = switchWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);

        }

        /**
         * The route area counts only in status 2, the only state in which drawRouteInfo sets
         * routeRect.
         */
        boolean hitTestRoute(float x, float y) {
            if (bean.getItemStatus() != 2) {
                return false;
            }
            return routeRect.contains((int) x, (int) y);
        }

        boolean hitTestSwitch(float x, float y) {
            return switchRect.contains((int) x, (int) y);
        }

        /**
         * The listener receives the value from before the toggle; the invalidation redraws the
         * switch.
         */
        void togglePushable() {
            boolean original = bean.isPushable();
            bean.setPushable(!original);
            if (pushListener != null) {
                pushListener.onPushChange(original);
            }
            invalidateSelf();
        }

        /**
         * Notifies with the previous value on every call, even when the value does not change.
         */
        public void setPushable(boolean push) {
            boolean original = bean.isPushable();
            bean.setPushable(push);
            if (pushListener != null) {
                pushListener.onPushChange(original);
            }
            invalidateSelf();

            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "切换switch");
            }
        }

        /**
         * Notifies only on a change from off to on; for example, original false and push true
         * calls onPushChange(false). Turning off, or setting the same value, stays silent.
         */
        void setPushableSilently(boolean push) {
            boolean original = bean.isPushable();
            bean.setPushable(push);
            if (push && !original) {
                if (pushListener != null) {
                    pushListener.onPushChange(original);
                }
            }
            invalidateSelf();
        }

        private void initTmcBar(int width) {
            // The width argument plays no part in the rebuild; the bar is built from the route's
            // tmcSections alone.
            if (trafficBar == null || routeDirty) {
                RouteBrief route = bean.getRouteInfo();
                trafficBar = new TmcRoute(route.tmcSections, false);
                this.routeDirty = false;
            }
        }

        /**
         * Caches single-line measurements of the bound strings; lineHeight is a fixed 46 dp
         * converted to pixels.
         */
        private void measureTexts() {
            this.alarmLine = TextLineInfo.measureSingleLine(alarmText, titlePaint);
            this.odLine = TextLineInfo.measureSingleLine(odText, stationPaint);
            this.distanceLine = TextLineInfo.measureSingleLine(distanceText, timePaint);
            this.etaLine = TextLineInfo.measureSingleLine(etaText, etaPaint);
            this.pathwayLine = TextLineInfo.measureSingleLine(pathwayText, pathwayPaint);
            this.errorLine = TextLineInfo.measureSingleLine(networkErrorText, alarmPaint);
            this.waitLine = TextLineInfo.measureSingleLine(waitingText, alarmPaint);
            this.lineHeight = LayoutUtils.dp2px(46.0F);
        }

        /**
         * Builds every display string from the bean. The station names are cut to nameMaxWidth
         * with an ellipsis, and fixed zero texts stand in when the bean has no route info.
         */
        private void bindBean(@NonNull TMCRssBean bean) {
            HourMinutePeriodBean time = bean.getTime();
            String min = time.minute;
            String week = TimeUtils.describeWeekdays(time.period);
            alarmText = GlobalUtil.getContext().getResources().getString(R.string.alart_time_info, time.hour, min, week);
            odText = GlobalUtil.getContext().getResources().getString(R.string.od_concept, bean.getStart().name, bean.getEnd().name);
            startName = StringUtil.valueOf(TextUtils.ellipsize(bean.getStart().name, stationPaint, nameMaxWidth, TextUtils.TruncateAt.END));
            endName = StringUtil.valueOf(TextUtils.ellipsize(bean.getEnd().name, stationPaint, nameMaxWidth, TextUtils.TruncateAt.END));

            RouteBrief routeInfo = bean.getRouteInfo();
            if (routeInfo != null) {
                etaText = TimeUtils.formatMinutesApprox(routeInfo.routeEta);
                distanceText = GISUtils.formatDistance(routeInfo.routeLength, GISUtils.DistanceUnit.CN, false);
                pathwayText = GlobalUtil.getContext().getResources().getString(R.string.pathway_info, "" + routeInfo.trafficLightCount);
            } else {
                etaText = "0分钟";
                distanceText = "0公里";
                pathwayText = "途径:";
            }

        }

        /**
         * bounds is set only in draw(), so an update before the first draw just rebinds the texts
         * without requesting a redraw.
         */
        void updateBean(TMCRssBean bean) {
            this.bean = bean;
            routeDirty = true;
            bindBean(bean);
            measureTexts();
            if (bounds != null) {
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {

            if (bounds != null) {
                invalidateSelf();
            }
            bounds = getBounds();

            canvas.drawRect(bounds, backgroundPaint);
            drawTime(canvas);
            drawSwitch(canvas);

            // Right-hand limit for text beside the switch; for example, switchRect.left 600 and
            // innerGap 20 give 580.
            float r = switchRect.left - innerGap;

            odText = StringUtil.valueOf(TextUtils.ellipsize(odText, stationPaint, r, TextUtils.TruncateAt.END));
            drawStationNames(canvas);

            drawStatus(canvas, r);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    /**
     * Called when a single tap lands in the route area, which works only in status 2.
     */
    public interface OnRouteClickListener {
        void onRouteClick();
    }

    public interface OnPushChangeListener {
        /**
         * Receives the push flag as it was before the change.
         */
        void onPushChange(boolean original);
    }

}

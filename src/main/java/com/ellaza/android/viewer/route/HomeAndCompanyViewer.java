/*
 * Shows a home-or-company shortcut item whose content background is a custom drawable that paints
 * either a label or the route distance, travel time and traffic bar. setPoi checks the stored
 * point against the last known location to set the nearby and too-far flags, then after a 100 ms
 * delay asks RouteBriefRequester for a route from the current position. TmcRouteListener passes a
 * successful result to updateRoute, which rebuilds the TmcRoute and invalidates the drawable.
 * appear needs the views injected first: it loads resources, creates one drawable per orientation
 * and picks the current one when the orientation changes. The flags noPoi, isWorldCenter, isNearby
 * and isTooFar are written by the outer class and read by the inner drawable on every draw, and
 * clicks reach the registered ClickListener as ClickType values.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.TMCRss.RouteBriefEventInfo;
import com.ellaza.android.manager.TMCRss.RouteBriefRequester;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.TmcRoute;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.navi.RouteBrief;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;

/**
 * getAnnotation answers from the aspect's viewerSetting object, which returns the same cacheData
 * and layout ids as this annotation.
 */
@ViewerSetting(cacheData = 1, layoutIds = { R.layout.lay_item_home_company, R.layout.lay_land_item_home_company })
public class HomeAndCompanyViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

    // Distance from GISUtils.calculateDistance at or below which the user counts as nearby;
    // exactly 500 still counts as nearby.
    private static final int NEAR_LIMIT = 500;
    // Equals 100000 and has two uses: the too-far threshold in updateDistance, and the route
    // length in meters from which appendDistance shows whole kilometers with no decimal.
    private static final int FAR_LIMIT = 100 * 1000;
    // Units appended after the distance and ETA numbers in the route text.
    private static final String KILOMETER_UNIT = "公里";
    private static final String METER_UNIT = "米";
    private static final String HOUR_UNIT = "小时";
    private static final String MINUTE_UNIT = "分";

    @FieldId(R.id.ll_item)
    View itemLayout;

    @FieldId(R.id.item_edit)
    View itemEditView;

    @FieldId(R.id.item_left)
    TextView itemLeftText;

    @FieldId(R.id.item_content)
    View itemContentView;

    // Item clicks send a SEARCH type when a usable point is stored and a SETTING type when none
    // is; the edit view always sends SETTING.
    public enum ClickType {
        GO_HOME_SEARCH, GO_COMPANY_SEARCH, GO_HOME_SETTING, GO_COMPANY_SETTING
    }

    /** 点击监听接口 */
    public interface ClickListener {
        void onItemClick(ClickType type);
    }

    private boolean isHome = true; // true-家,false-公司
    // Starts true and is changed only by updateDistance.
    private boolean noPoi = true; // POI未得到或者为无效点

    // Set when the point's name and address pass GISUtils' world-center check; the drawable then
    // shows a map-center label instead of route data.
    private boolean isWorldCenter = false;

    private float scale = 1.3f;

    private Drawable landscapeBackgroundDrawable;
    private Drawable portraitBackgroundDrawable;

    private ClickListener clickListener; // item点击监听器
    private Resources resources;
    private Poi poi;

    private int textGap;
    private int textSize;
    private int highlightColor;

    private TmcRoute tmcRoute;
    private boolean isNearby;
    private RouteBrief routeBrief;
    private boolean isTooFar;
    // Label drawn while no usable point is set; it starts as the home text to match the default
    // isHome of true, and setHomeMode swaps it.
    private String addressLabel = GlobalUtil.getContext().getString(R.string.option_setting_home_address);

    private HomeCompanyDrawable portraitDrawable;
    private HomeCompanyDrawable landscapeDrawable;
    // Drawable installed as itemContentView's background; appear assigns it only on an orientation
    // change, and every invalidate call elsewhere goes through it.
    private HomeCompanyDrawable currentDrawable;

    // Created lazily from the aspect on first use and reused afterwards.
    private AnnotationReader annotationProvider;

    // Shared by injectView and injectViewToSubViewer, so whichever runs first creates it.
    private InjectViewListener viewInjector;

    // The result arrives asynchronously through a new TmcRouteListener, which acts only on
    // success.
    private void requestTmcRoute(Poi poi) {
        RouteBriefRequester.getInstance().requestRouteBriefFromCurrent(poi, new TmcRouteListener());
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    // Redraws only in portrait; in landscape nothing is invalidated.
    public void refreshDrawable() {
        if (!isNotPortrait()) {
            currentDrawable.invalidateSelf();
        }
    }

    @Override
    public void appear() {

        // Resource values load before any drawable is built because HomeCompanyDrawable.initPaints
        // reads resources, textSize and highlightColor.
        if (isInitViewer()) {
            resources = getContext().getResources();
            textGap = LayoutUtils.getPxByDimens(R.dimen.F3);
            textSize = LayoutUtils.getPxByDimens(R.dimen.F15);
            highlightColor = LayoutUtils.getColorById(R.color.FC7);
        }
        // Each orientation's drawable and background are created the first time that orientation
        // appears, so the other orientation's drawable may still be null.
        if (isInitOrientation()) {
            if (isNotPortrait()) {
                landscapeBackgroundDrawable = resources.getDrawable(R.drawable.route_plan_company_h);
                landscapeDrawable = new HomeCompanyDrawable(true);
            } else {
                portraitBackgroundDrawable = resources.getDrawable(R.drawable.route_plan_gocompany);
                portraitDrawable = new HomeCompanyDrawable(false);
            }
            // Both calls use the injected views, so injectView must have run before this point.
            updateBackground();
            bindClickListeners();
        }
        if (isOrientationChange()) {
            if (isNotPortrait()) {
                currentDrawable = landscapeDrawable;
            } else {
                currentDrawable = portraitDrawable;
            }
            // As the view's background, the drawable is drawn by the view, and that draw renders
            // the label or the route.
            itemContentView.setBackgroundDrawable(currentDrawable);
        }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        if (annotationProvider == null) {
            annotationProvider = HomeAndCompanyViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = HomeAndCompanyViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = HomeAndCompanyViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    // Only the label text is set here and nothing is invalidated, so the new text shows on the
    // next draw; isHome also decides the click type and the drawn prefix.
    public void setHomeMode(boolean home) {
        isHome = home;
        if (home) {
            addressLabel = GlobalUtil.getContext().getString(R.string.option_setting_home_address);
        } else {
            addressLabel = GlobalUtil.getContext().getString(R.string.option_setting_company_address);
        }
    }

    // For the same point with a cached route, the cached brief is redrawn and no new request is
    // made. Otherwise the new point replaces the old one, the flags are recomputed and, if the
    // point is usable, a route request is posted 100 ms later.
    public void setPoi(Poi poi) {
        if (routeBrief != null && poi.equals(this.poi)) {
            updateRoute(routeBrief);
        } else {
            this.poi = poi;
            updateDistance();
            if (!noPoi) {
                GlobalUtil.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the field when the runnable runs, so a second setPoi within the
                        // 100 ms makes this request use the newer point.
                        requestTmcRoute(HomeAndCompanyViewer.this.poi);
                    }
                }, 100);
            }
        }
    }

    // A null brief is stored and leaves tmcRoute unchanged; an invalid route is kept but triggers
    // no redraw.
    private void updateRoute(RouteBrief brief) {
        routeBrief = brief;
        if (null != routeBrief) {
            tmcRoute = new TmcRoute(routeBrief.tmcSections, false);
            if (tmcRoute.isValid()) {
                currentDrawable.invalidateSelf();
            }
        }
    }

    // Only company mode sets a background on the left text; in home mode it is left unchanged.
    private void updateBackground() {
        if (!isHome) {
            if (isNotPortrait()) {
                itemLeftText.setBackgroundDrawable(landscapeBackgroundDrawable);
            } else {
                itemLeftText.setBackgroundDrawable(portraitBackgroundDrawable);
            }
        }
    }

    private void bindClickListeners() {
        // 设置条目布局监听
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                if (noPoi) {
                    clickListener.onItemClick(isHome ? ClickType.GO_HOME_SETTING : ClickType.GO_COMPANY_SETTING);
                } else {
                    clickListener.onItemClick(isHome ? ClickType.GO_HOME_SEARCH : ClickType.GO_COMPANY_SEARCH);
                }
            }
        });

        // 设置item右端编辑监听
        itemEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onItemClick(isHome ? ClickType.GO_HOME_SETTING : ClickType.GO_COMPANY_SETTING);
            }
        });
    }

    // Classifies by distance. For example, 300 marks nearby, 800 marks neither, and 120000 marks
    // too far; a negative distance leaves both flags unchanged. A usable point that is not the
    // world center does not invalidate here; the redraw comes later from updateRoute.
    private void updateDistance() {
        if (poi != null && poi.isAvailable()) {
            // Returns before noPoi and the distance flags are written, so they keep their earlier
            // values; drawLabel shows the map-center text only while noPoi is false.
            if (GISUtils.isWorldCenter(poi.getName(), poi.getAddress())) {
                isWorldCenter = true;
                currentDrawable.invalidateSelf();
                return;
            }
            isWorldCenter = false;
            noPoi = false;
            // Distance is measured from the last location held by LocationController's holder.
            Poi lastLocation = LocationController.LocationHolder.instance.getLastLocation();
            int distance = GISUtils.calculateDistance(poi.getPoint(), lastLocation.getPoint());
            if (distance > NEAR_LIMIT && distance <= FAR_LIMIT) {
                isNearby = false;
                isTooFar = false;
            } else if (distance > FAR_LIMIT) {
                isTooFar = true;
                isNearby = false;
            } else if (distance >= 0) {
                isNearby = true;
                isTooFar = false;
            }
        } else {
            noPoi = true;
            currentDrawable.invalidateSelf();
        }
    }

    // Draws on top of the SimpleDrawable base and reads the outer viewer's fields on every draw;
    // the inherited paint draws the plain labels, while textPaint draws the route text.
    private class HomeCompanyDrawable extends SimpleDrawable {

        private int topGap;
        private TextPaint textPaint;
        private AutoSizeTextLayout textLayout;
        /**
         * Shadows the outer textSize: landscape copies the outer value and portrait uses the F2
         * dimension. drawText sizes its label with this one.
         */
        private int textSize;
        private int secondaryColor;
        private int portraitBottomPadding;
        private int landscapeBottomPadding;
        private int widthDefault;
        private int barOffsetDefault;
        private int textColor;

        /**
         * Three separate settings objects: labelSettings for plain labels and one per orientation
         * for route text. Each is cleared and refilled on every draw.
         */
        private AutoSizeTextLayout.TextSettings labelSettings = new AutoSizeTextLayout.TextSettings(paint);
        private AutoSizeTextLayout.TextSettings landscapeSettings = new AutoSizeTextLayout.TextSettings(paint);
        private AutoSizeTextLayout.TextSettings portraitSettings = new AutoSizeTextLayout.TextSettings(paint);

        private AutoSizeTextLayout landscapeLayout;

        private AutoSizeTextLayout portraitLayout;

        /**
         * isLandscape only chooses text size and colors in initPaints; both bottom paddings are
         * loaded either way.
         */
        public HomeCompanyDrawable(boolean isLandscape) {
            super();
            portraitBottomPadding = LayoutUtils.getPxByDimens(R.dimen.OM12);
            landscapeBottomPadding = LayoutUtils.getPxByDimens(R.dimen.OM2);
            barOffsetDefault = LayoutUtils.getPxByDimens(R.dimen.OM1);
            widthDefault = LayoutUtils.getPxByDimens(R.dimen.space_200);
            initPaints(isLandscape);
        }

        /**
         * The checks run in order and the first match wins, so a point inside the near limit shows
         * the nearby text even when a valid route exists.
         */
        private void drawLabel(Canvas canvas) {
            String text;
            if (noPoi) {
                text = addressLabel;
                drawText(text, canvas);
            } else {
                if (isWorldCenter) {
                    // 地图中心点
                    text = " 地图中心点";
                    drawText(text, canvas);
                } else if (isNearby) {
                    // 在家或公司附近：您就在家附近/您就在公司附近
                    text = isHome ? " 您就在家附近" : " 您就在公司附近";
                    drawText(text, canvas);
                } else if (isTooFar) {
                    // 距离远（大于100公里）
                    text = " 大于100公里";
                    drawText(text, canvas);
                } else if (NaviStatus.NAVI_WALK.isActive() && !isNotPortrait()) {
                    text = poi.getName();
                    drawText(text, canvas);
                } else if (tmcRoute != null && tmcRoute.isValid()) {
                    if (isNotPortrait()) {
                        drawLandscapeRoute(canvas);
                    } else {
                        drawPortraitRoute(canvas);
                    }
                } else {
                    text = poi.getName();
                    drawText(text, canvas);
                }
            }
        }

        private void drawLandscapeRoute(Canvas canvas) {
            buildRouteInfo();
            // y is half the free vertical space, measured from 0 rather than bounds.top; for
            // example, bounds height 120 and layout height 40 give y 40.
            landscapeLayout.setAlignReferencePoint(new Point(getBounds().left, (getBounds().height() - landscapeLayout.getHeight()) / 2));
            landscapeLayout.drawLayout(canvas);
            drawBottomBar(canvas, barOffsetDefault);
        }

        private void drawPortraitRoute(Canvas canvas) {
            buildRouteInfo();
            portraitLayout.setAlignReferencePoint(new Point(getBounds().left, (getBounds().height() - portraitLayout.getHeight()) / 2));
            portraitLayout.drawLayout(canvas);
            drawBottomBar(canvas, barOffsetDefault);
        }

        /**
         * Rebuilds the label from scratch on each call: the prefix comes first, then the text at
         * this drawable's textSize, limited to one line.
         */
        private void drawText(String text, Canvas canvas) {
            labelSettings.clear();
            applyHomeStyle();
            textLayout = null;
            labelSettings.setTextPaint(paint);
            labelSettings.setOuterWidth(getBounds().width());
            labelSettings.setSpanSize(labelSettings.appendText(text), textSize);
            textLayout = new AutoSizeTextLayout(labelSettings);
            textLayout.setAlignReferencePoint(new Point(getBounds().left, (getBounds().height() - textLayout.getHeight()) / 2));
            textLayout.drawLayout(canvas);
        }

        /**
         * The bar runs widthDefault pixels from the left edge and ends barOffset above the bottom;
         * its height is the landscape or portrait bottom padding.
         */
        private void drawBottomBar(Canvas canvas, int barOffset) {
            tmcRoute.setBounds(getBounds().left, getBounds().bottom - barOffset - (isNotPortrait() ? landscapeBottomPadding : portraitBottomPadding), getBounds().left + widthDefault,
                               getBounds().bottom - barOffset);
            tmcRoute.draw(canvas);
        }

        /**
         * All three settings are limited to one line. Both route settings share textPaint, so its
         * size and color apply to route text in either orientation.
         */
        private void initPaints(boolean isLandscape) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textColor = LayoutUtils.getColorById(R.color.FC18);
            labelSettings.setMaxLineCount(1);
            landscapeSettings.setMaxLineCount(1);
            portraitSettings.setMaxLineCount(1);
            topGap = LayoutUtils.getPxByDimens(R.dimen.OM12);
            if (isLandscape) {
                textSize = HomeAndCompanyViewer.this.textSize;
                textPaint.setColor(highlightColor);
                paint.setColor(resources.getColor(R.color.FC18));
            } else {
                textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                textPaint.setColor(resources.getColor(R.color.route_quick_navi_text_color_hint));
                paint.setColor(resources.getColor(R.color.FC23));
                secondaryColor = resources.getColor(R.color.FC29);
            }
            textPaint.setTextSize(textSize);
            landscapeSettings.setTextPaint(textPaint);
            portraitSettings.setTextPaint(textPaint);
        }

        /**
         * Formats routeLength in meters. For example, 850 gives 850 meters, 5349 gives 5.3
         * (rounded down to one decimal), 5000 and 5049 give 5 because their one-decimal value
         * equals the whole kilometers, and 123456 gives 123. It appends the number, the unit and
         * two spaces, and returns the number's length plus one, such as 4 for 5.3.
         */
        private int appendDistance(RouteBrief routeBrief, final AutoSizeTextLayout.TextSettings settings) {
            int length;
            String text, unit;
            int routeLength = routeBrief.routeLength;
            if (routeLength < 1000) {
                text = "" + routeLength;
                unit = METER_UNIT;
            } else {
                unit = KILOMETER_UNIT;
                if (routeLength >= FAR_LIMIT) {
                    text = "" + routeLength / 1000;
                } else {
                    double roundBy1 = new BigDecimal(routeLength / 1000.0).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
                    // routeLength / 1000 is integer division, so the difference is zero exactly
                    // when the rounded-down decimal ends in .0.
                    if(roundBy1 - routeLength / 1000 == 0) {
                        text = "" + routeLength / 1000;
                    } else {
                        text = "" + roundBy1;
                    }
                }
            }
            length = text.length();
            settings.appendText(text);
            settings.appendText(unit);
            settings.appendText("  ");
            return length + 1;
        }

        /**
         * Reads the outer routeBrief without a null check; drawLabel calls this only when tmcRoute
         * is valid, and tmcRoute is built only from a non-null brief.
         */
        private void buildRouteInfo() {
            AutoSizeTextLayout.TextSettings textSettings = isNotPortrait() ? landscapeSettings : portraitSettings;
            textSettings.clear();
            applyHomeStyleTo(textSettings);
            appendDistance(HomeAndCompanyViewer.this.routeBrief, textSettings);

            // routeEta is split as seconds. For example, 3725 gives 1 hour and 3 minutes (2
            // minutes with the leftover seconds rounded up), 7200 gives only 2 hours, 30 gives 1
            // minute, and 3599 stays at 59 minutes because 59 is never rounded up to 60.
            long eta = routeBrief.routeEta;
            long hour = eta / 3600;
            if (hour > 0) {
                textSettings.appendText("" + hour);
                textSettings.appendText(HOUR_UNIT);
            }
            long last = eta % 3600;
            long minute = last / 60;
            if (last % 60 != 0 && minute != 59) {
                minute++;
            }
            if (minute > 0) {
                textSettings.appendText("" + minute);
                textSettings.appendText(MINUTE_UNIT);
            }
            textSettings.setOuterWidth(getBounds().width());
            if (isNotPortrait()) {
                // A new layout is built each time so it picks up the current bounds width.
                landscapeLayout = new AutoSizeTextLayout(textSettings);
            } else {
                portraitLayout = new AutoSizeTextLayout(textSettings);
            }
        }

        /**
         * Same as applyHomeStyleTo but always writes into labelSettings. The span ends 2 and 3
         * match the length of the home or company word, which gets size textGap and is white in
         * landscape, black in portrait.
         */
        private void applyHomeStyle() {
            AutoSizeTextLayout.TextSettings textSettings = labelSettings;
            textSettings.appendText(isHome ? "回家  " : "去公司  ");
            textSettings.setSpanSize(new AutoSizeTextLayout.SpanRange(0, isHome ? 2 : 3), textGap);
            textSettings.setSpanColor(new AutoSizeTextLayout.SpanRange(0, isHome ? 2 : 3), isNotPortrait() ? Color.WHITE : Color.BLACK);
        }

        private void applyHomeStyleTo(final AutoSizeTextLayout.TextSettings textSettings) {
            textSettings.appendText(isHome ? "回家  " : "去公司  ");
            textSettings.setSpanSize(new AutoSizeTextLayout.SpanRange(0, isHome ? 2 : 3), textGap);
            textSettings.setSpanColor(new AutoSizeTextLayout.SpanRange(0, isHome ? 2 : 3), isNotPortrait() ? Color.WHITE : Color.BLACK);
        }

        @Override
        public void draw(Canvas canvas) {
            // The base is drawn first so the label is painted over it.
            super.draw(canvas);
            drawLabel(canvas);
        }
    }

    private class TmcRouteListener implements Listener.GenericListener<RouteBriefEventInfo> {

        @Override
        public void onEvent(RouteBriefEventInfo eventInfo) {
            // Only success updates the route; failures and other events keep the previous route
            // and drawing.
            switch (eventInfo.getEvent()) {
                case SUCCESSED:
                    RouteBrief routeBrief = eventInfo.getRouteBrief();
                    updateRoute(routeBrief);
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Draws a two-item shortcut bar, home on the left and company on the right, with a divider line
 * between them, and turns taps on it into ClickType callbacks. On its first appearance the viewer
 * builds its drawables and paints, installs a RouteBarDrawable as the content view's background,
 * and creates a gesture detector. setHomeRoute and setCompanyRoute store a Poi and an icon, then
 * call updateRouteItem, which chooses fallback text or builds a RouteText of distance and travel
 * time through fillRouteText and appendDistance. The bar drawable lays out four hit rectangles on
 * its first draw, and TapListener matches tap points against them by index.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.RouteText;
import com.ellaza.android.util.RouteText.RouteTextBuilder;
import com.ellaza.android.util.RouteText.TextSpan;
import com.ellaza.navi.RouteBase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeAndCompanyViewer extends BaseViewer {

    /**
     * Holds four rectangles in a fixed order: home main, home edit, company main, company edit.
     * onSingleTapUp relies on that order. They are added only on the first draw and never cleared,
     * so a tap before that draw matches nothing.
     */
    private ArrayList<Rect> hitRects = new ArrayList<Rect>();
    /**
     * “公里”单位文字。
     */
    private static final String kilometerUnit = "公里";
    /**
     * “米”单位文字。
     */
    private static final String meterUnit = "米";
    /**
     * “小时”单位文字。
     */
    private static final String hourUnit = "小时";
    /**
     * “分”单位文字。
     */
    private static final String minuteUnit = "分";
    /**
     * “大于100公里”文字。
     */
    private static final String over100KmText = "大于100公里";
    /**
     * “您就在附近”文字。
     */
    private static final String nearbyText = "您就在附近";

    private static final String homeLabel = "回家";
    private static final String companyLabel = "去公司";
    /**
     * Also shown as the route text of an item whose Poi is null or unavailable.
     */
    private static final String setRouteLabel = "设置路线";

    private Drawable homeIcon;
    private Drawable companyIcon;
    private Drawable editIcon;
    private int lineColor;
    private Paint linePaint;
    private ImageTextDrawable homeText;
    private ImageTextDrawable companyText;
    private ImageTextDrawable homeRouteText;
    private ImageTextDrawable companyRouteText;
    private Drawable homeRouteIcon;
    private Drawable companyRouteIcon;
    private RouteText homeRoute;
    private RouteText companyRoute;

    private int itemWidth;
    private int barWidth;
    private int marginLeft;
    private int editIconWidth;
    /**
     * Set once in initViews to the larger of the label's text width and its icon's minimum width,
     * so the icon-above-text column fits both.
     */
    private int homeItemWidth;
    private int companyItemWidth;
    private int iconWidth;
    private int iconHeight;
    private int spacing;
    private int gap;

    private RouteTextBuilder homeTextBuilder;
    private RouteTextBuilder companyTextBuilder;
    /**
     * This value is used as the scale passed to setTextScale for the numeric parts of the route
     * text, not as a line spacing.
     */
    private float lineSpacing = 1.3f;
    private Poi homePoi;
    private Poi companyPoi;

    private RouteBarDrawable barDrawable;

    private Context context;
    private Resources resources;
    /**
     * Shared by both route text builders, so its size and colour apply to the home and company
     * route text alike.
     */
    private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private int textSize;
    private int textColor;
    private int settingTextWidth;

    GestureDetector gestureDetector;
    private TapListener tapListener;
    private ClickListener listener;

    public static enum ClickType {
        HOME_SELECT,
        HOME_EDIT,
        COMPANY_SELECT,
        COMPANY_EDIT;
    }

    public static interface ClickListener {
        void onItemClick(ClickType type);
    }

    /**
     * Runs its setup only on the first appearance. barDrawable is created here, so setHomeRoute or
     * setCompanyRoute called before that would dereference a null barDrawable.
     */
    @Override
    protected void appear() {
        if (isFirst()) {
            context = getContext();
            resources = context.getResources();
            initViews();
            barDrawable = new RouteBarDrawable();
            getContentView().setBackgroundDrawable(barDrawable);
            tapListener = new TapListener();
            gestureDetector = new GestureDetector(context, tapListener);
            getContentView().setOnTouchListener(new HomeAndCompanyTouchListener(this));
        }
    }

    private void initViews() {
        initTextPaints();
        // initTextPaints must run first. It colours textPaint with white, and this line then
        // replaces textColor, so the label drawables and the spans coloured in fillRouteText use
        // this colour while the rest of the route text stays white.
        textColor = resources.getColor(R.color.FC18);
        lineColor = resources.getColor(R.color.LC6);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.OM6));
        Rect bounds = new Rect();
        linePaint.getTextBounds(setRouteLabel, 0, setRouteLabel.length(), bounds);
        settingTextWidth = bounds.width();
        marginLeft = LayoutUtils.getPxByDimens(R.dimen.setting_moon_margin_left);
        spacing = LayoutUtils.getPxByDimens(R.dimen.OM6);
        gap = LayoutUtils.getPxByDimens(R.dimen.OM1);
        iconWidth = LayoutUtils.getPxByDimens(R.dimen.map_tmc_drawable_width);
        iconHeight = LayoutUtils.getPxByDimens(R.dimen.map_tmc_drawable_height);
        homeText = new ImageTextDrawable(context);
        companyText = new ImageTextDrawable(context);
        homeRouteText = new ImageTextDrawable(context);
        companyRouteText = new ImageTextDrawable(context);
        homeIcon = resources.getDrawable(R.drawable.ico_home_h);
        companyIcon = resources.getDrawable(R.drawable.ico_company_h);
        editIcon = resources.getDrawable(R.drawable.ico_edit_h);
        homeText.setText(homeLabel);
        homeText.setDrawable(homeIcon);
        homeText.setTextColor(textColor);
        homeText.setDrawableDirect(ImageTextDrawable.DrawableDirect.TOP);
        companyText.setText(companyLabel);
        companyText.setDrawable(companyIcon);
        companyText.setTextColor(textColor);
        companyText.setDrawableDirect(ImageTextDrawable.DrawableDirect.TOP);
        homeRouteText.setText(setRouteLabel);
        homeRouteText.setTextColor(textColor);
        homeRouteText.setDrawableDirect(ImageTextDrawable.DrawableDirect.ALIGN_LEFT);
        companyRouteText.setText(setRouteLabel);
        companyRouteText.setTextColor(textColor);
        companyRouteText.setDrawableDirect(ImageTextDrawable.DrawableDirect.ALIGN_LEFT);

        Rect homeBounds = new Rect();
        homeText.getTextPaint().getTextBounds(homeLabel, 0, homeLabel.length(), homeBounds);
        // Takes the larger of the label's text width and the icon's minimum width. Example: text
        // width 60 and icon width 48 give 60.
        if (homeBounds.width() > homeIcon.getMinimumWidth()) {
            homeItemWidth = homeBounds.width();
        } else {
            homeItemWidth = homeIcon.getMinimumWidth();
        }

        Rect companyBounds = new Rect();
        companyText.getTextPaint().getTextBounds(companyLabel, 0, companyLabel.length(), companyBounds);
        if (companyBounds.width() > companyIcon.getMinimumWidth()) {
            companyItemWidth = companyBounds.width();
        } else {
            companyItemWidth = companyIcon.getMinimumWidth();
        }
    }

    private void initTextPaints() {
        textSize = LayoutUtils.getPxByDimens(R.dimen.F3);
        textColor = resources.getColor(R.color.white);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // The two builders are configured identically, at most five lines each, and are cleared
        // and refilled by fillRouteText whenever a route is set.
        homeTextBuilder = new RouteTextBuilder(textPaint);
        homeTextBuilder.setAlignment(1);
        homeTextBuilder.setMaxLines(5);
        homeTextBuilder.setSpacingMultiplier(1.0f);

        companyTextBuilder = new RouteTextBuilder(textPaint);
        companyTextBuilder.setAlignment(1);
        companyTextBuilder.setMaxLines(5);
        companyTextBuilder.setSpacingMultiplier(1.0f);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * The Poi and icon must be stored before updateRouteItem, which reads them back from the
     * fields. Invalidating the background drawable makes draw pick up the new text.
     */
    public void setHomeRoute(RouteBase route, RouteIcon icon, Poi poi) {
        homePoi = poi;
        homeRouteIcon = icon;
        updateRouteItem(0, route);
        barDrawable.invalidateSelf();
    }

    /**
     * Mirrors setHomeRoute for the right-hand item.
     */
    public void setCompanyRoute(RouteBase route, RouteIcon icon, Poi poi) {
        companyPoi = poi;
        companyRouteIcon = icon;
        updateRouteItem(1, route);
        barDrawable.invalidateSelf();
    }

    // type 0 is the home item, any other value the company item
    private void updateRouteItem(int type, RouteBase route) {
        // Picks the home or company fields from type, then works through the cases in order: no
        // usable Poi, too near or too far, no icon, and finally a full route text.
        ImageTextDrawable item;
        Drawable icon;
        RouteTextBuilder builder;
        Poi poi;
        if (type == 0) {
            item = homeRouteText;
            icon = homeRouteIcon;
            builder = homeTextBuilder;
            poi = homePoi;
            // Clearing the stored RouteText first means that every early return leaves draw with
            // no route to paint, only the item's text.
            homeRoute = null;
        } else {
            item = companyRouteText;
            icon = companyRouteIcon;
            builder = companyTextBuilder;
            poi = companyPoi;
            companyRoute = null;
        }

        item.setDrawable((Drawable) null);
        item.setDrawableDirect(ImageTextDrawable.DrawableDirect.ALIGN_LEFT);
        // A null or unavailable Poi shows the set-route label. route is dereferenced only on the
        // final path, so it may be null whenever an earlier branch returns.
        if (poi == null || !poi.isAvailable()) {
            item.setText(setRouteLabel);
            return;
        }

        // The distance is taken from the last known location to the Poi. For example, 499 shows
        // the nearby text and 100001 shows the over-100 text. 100000 is not greater than 100000,
        // so it falls through to the later cases.
        int distance = GISUtils.calculateDistance(poi.getPoint(), LocationController.Holder.instance.getLastLocation().getPoint());
        if (distance < 500) {
            item.setText(nearbyText);
            return;
        } else if (distance > 100000) {
            item.setText(over100KmText);
            return;
        }

        // Without an icon the item shows the Poi's address instead of route details.
        if (icon == null) {
            item.setText(poi.getAddress());
            return;
        }

        // The RouteText is kept only on this path. The item's own text is emptied and the icon is
        // drawn at the bottom, under the route text that draw paints.
        fillRouteText(route, builder);
        if (type == 0) {
            homeRoute = new RouteText(builder);
        } else {
            companyRoute = new RouteText(builder);
        }
        item.setText("");
        item.setDrawable(icon);
        item.setDrawableDirect(ImageTextDrawable.DrawableDirect.BOTTOM);
    }

    private void fillRouteText(RouteBase route, RouteTextBuilder builder) {
        // Must be cleared first, because the span offsets below count from the start of the
        // builder's text.
        builder.clear();

        long time = route.getEstimatedTime();
        int start = appendDistance(route, builder);

        // The estimated time is split into whole hours and then minutes. For example, with time
        // 5430, hour is 1, and the hour unit is coloured from the end of "1" after the distance
        // prefix.
        long hour = time / 3600;
        if (hour > 0) {
            String hourStr = hour + "";
            int end = start + hourStr.length();
            builder.setTextScale(builder.append(hourStr), lineSpacing);
            builder.append(hourUnit);
            // end is advanced inside the argument, so start ends up just past the hour unit, ready
            // for the minute part.
            builder.setSpanColor(new TextSpan(end, end += hourUnit.length()), textColor);
            start = end;
        }

        // A partial minute rounds up, unless minute is already 59. For example, 5430 gives 30
        // minutes plus 30 seconds, so 31. 3599 keeps 59, 30 gives 1, and 0 adds no minute part.
        long minute = time % 3600 / 60;
        if (time % 60 != 0 && minute != 59) {
            ++minute;
        }
        if (minute > 0) {
            String minuteStr = minute + "";
            int end = start + minuteStr.length();
            builder.setTextScale(builder.append(minuteStr), lineSpacing);
            builder.append(minuteUnit);
            builder.setSpanColor(new TextSpan(end, end + minuteUnit.length()), textColor);
        }
    }

    /**
     * Appends the distance numeral, scaled, then its coloured unit and a space, and returns the
     * text length so far for fillRouteText. Lengths under 1000 are shown as metres. From 100000 up
     * they are whole kilometres, so 150000 gives 150.
     */
    private int appendDistance(RouteBase route, RouteTextBuilder builder) {
        String distance;
        String unit;
        int sKm = route.getLength();
        if (sKm < 1000) {
            distance = sKm + "";
            unit = meterUnit;
        } else if (sKm >= 100000) {
            distance = (sKm / 1000) + "";
            unit = kilometerUnit;
        } else {
            double km = sKm / 1000.0;
            // Truncates to one decimal place. 2350 gives 2.3 and 5000 gives 5.0, because
            // doubleValue prints with a decimal point.
            distance = new BigDecimal(km).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "";
            unit = kilometerUnit;
        }

        // The offsets assume the numeral starts at position 0 of a cleared builder. "2.3" plus a
        // two-character unit plus a space returns 6.
        int start = distance.length();
        builder.setTextScale(builder.append(distance), lineSpacing);
        builder.append(unit);
        int end = start + unit.length();
        builder.setSpanColor(new TextSpan(start, end), textColor);
        builder.append(" ");
        ++end;
        return end;
    }

    /**
     * Serves as the content view's background and paints the whole bar. The left, right, top and
     * bottom fields are shared between layoutHitRects and draw.
     */
    private class RouteBarDrawable extends SimpleDrawable {

        private int left, right, top, bottom;
        private int iconOffsetY;
        private Rect bounds;
        private boolean firstDraw = true;

        /**
         * Splits the bar in half and gives each half a main rect and an edit rect. With
         * bounds.left 0, barWidth 720, editIconWidth 40 and gap 4, the rects are 0-312, 312-360,
         * 360-672 and 672-720.
         */
        private void layoutHitRects() {
            bounds = getBounds();
            barWidth = bounds.width();
            itemWidth = (barWidth - marginLeft * 2) / 2 - 1;
            editIconWidth = editIcon.getMinimumWidth();
            iconOffsetY = (bounds.height() - editIcon.getMinimumHeight()) / 2;

            left = bounds.left;
            right = left + barWidth / 2 - editIconWidth - gap * 2;
            top = bounds.top;
            bottom = bounds.bottom;
            hitRects.add(new Rect(left, top, right, bottom));// home-item1
            hitRects.add(new Rect(right, top, left + barWidth / 2, bottom));// home-item2
            left = bounds.left + barWidth / 2;
            right = left + barWidth / 2 - editIconWidth - gap * 2;
            hitRects.add(new Rect(left, top, right, bottom));// company-item1
            hitRects.add(new Rect(right, top, left + barWidth / 2, bottom));// company-item2
        }

        @Override
        public void draw(Canvas canvas) {
            int tmpX = 0;
            int tmpY = 0;
            // Layout and the cached bounds are computed only once, so later size changes do not
            // move the hit rects.
            if (firstDraw) {
                layoutHitRects();
                firstDraw = false;
            }

            tmpX = bounds.left + marginLeft;
            tmpY = top;

            // 画 [回家]
            homeText.setBounds(tmpX, tmpY, tmpX += homeItemWidth, bottom);
            homeText.draw(canvas);
            tmpX += gap;

            // Marks the right edge of the home route area, ending before the gap and edit icon at
            // the left half's end.
            right = bounds.left + barWidth / 2 - marginLeft - gap - editIconWidth;
            if (homeRoute != null) {// ---> 有路线
                // 算出 路线文本高度。
                int routeHeight = homeRoute.getHeight();
                // 将路线文本，图标，居中显示。
                int homeRouteTextY = (bounds.height() - iconHeight - routeHeight + gap) / 2;
                // 设置路线标签布局宽度
                homeTextBuilder.setWidth(right - tmpX + gap);
                // Rebuilt on every draw so the width just set takes effect. The height used above
                // therefore comes from the previous RouteText.
                homeRoute = new RouteText(homeTextBuilder);
                // 每行中间对齐
                homeRoute.setPosition(new Point((right + tmpX) / 2, homeRouteTextY));
                homeRoute.draw(canvas);
            }

            // 画 [设置路线]
            homeRouteText.setTextWidth(right - tmpX, LayoutUtils.getPxByDimens(R.dimen.OM12));
            homeRouteText.setBounds(tmpX, tmpY, right, bottom);
            homeRouteText.draw(canvas);

            tmpX += right - tmpX + gap;

            // 画 [编辑]
            editIcon.setBounds(tmpX, tmpY + iconOffsetY, tmpX + editIconWidth, bottom - iconOffsetY);
            editIcon.draw(canvas);

            // Steps past the edit icon and the margin. The divider is drawn one pixel further on,
            // and tmpX then moves past it and a gap to start the company item.
            tmpX += editIconWidth + marginLeft - 1;
            // 画 分割线
            canvas.drawLine(tmpX + 1, top + gap, tmpX + 1, bottom - gap, linePaint);

            tmpX += 1 + gap;

            // 画[去公司]
            companyText.setBounds(tmpX, top, tmpX += companyItemWidth, bottom);
            companyText.draw(canvas);

            tmpX += gap;

            // Unlike the home side, this edge is measured from the bar's right end with two gaps
            // and no margin.
            right = bounds.left + barWidth - editIconWidth - gap * 2;
            if (companyRoute != null) {
                // 算出 路线文本高度。
                int routeHeight = companyRoute.getHeight();
                // 将路线文本，图标，居中显示。
                int companyRouteTextY = (bounds.height() - iconHeight - routeHeight + gap) / 2;
                // 设置路线标签布局宽度
                companyTextBuilder.setWidth(right - tmpX + gap);
                companyRoute = new RouteText(companyTextBuilder);
                // 每行中间对齐
                companyRoute.setPosition(new Point((right + tmpX) / 2, companyRouteTextY));
                companyRoute.draw(canvas);
            }

            // 画 [设置路线]
            companyRouteText.setBounds(tmpX, tmpY, right, bottom);
            companyRouteText.setTextWidth(right - tmpX, LayoutUtils.getPxByDimens(R.dimen.OM12));
            companyRouteText.draw(canvas);

            tmpX += right - tmpX + gap;

            // 画[编辑]
            editIcon.setBounds(tmpX, tmpY + iconOffsetY, tmpX + editIconWidth, bottom - iconOffsetY);
            editIcon.draw(canvas);

        }
    }

    /**
     * Maps a single tap to a ClickType by the index of the hit rect that contains it.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With no listener set, the tap is consumed and ignored.
            if (listener == null) return true;
            int x = (int) e.getX();
            int y = (int) e.getY();
            // Adjacent rects share an edge, and Rect.contains excludes right and bottom, so a
            // point on a shared edge matches only one rect.
            for (int i = 0; i < hitRects.size(); i++) {
                Rect rect = hitRects.get(i);
                if (rect.contains(x, y)) {
                    switch (i) {
                    case 0:
                        // The main area opens the editor when no Poi is stored, and selects
                        // otherwise. Only null is checked here, not availability.
                        if (homePoi == null) {
                            listener.onItemClick(ClickType.HOME_EDIT);
                        } else {
                            listener.onItemClick(ClickType.HOME_SELECT);
                        }
                        break;
                    case 1:
                        listener.onItemClick(ClickType.HOME_EDIT);
                        break;
                    case 2:
                        if (companyPoi == null) {
                            listener.onItemClick(ClickType.COMPANY_EDIT);
                        } else {
                            listener.onItemClick(ClickType.COMPANY_SELECT);
                        }
                        break;
                    case 3:
                        listener.onItemClick(ClickType.COMPANY_EDIT);
                        break;

                    }
                }
            }
            // SimpleOnGestureListener returns false here, so a tap with a listener set is not
            // reported as consumed.
            return super.onSingleTapUp(e);
        }

    }

}

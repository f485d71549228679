/*
 * Draws the status-bar battery indicator as a custom drawable that becomes the content view's
 * background. refreshBatteryState reads the plug state and level from BatteryStatusManager into
 * charging and batteryLevel, and both appear and onBatteryChanged call it before anything is
 * drawn. The inner BatteryDrawable reads those outer fields, plus expanded, each time it draws.
 * While charging it draws a centred icon; otherwise it draws a centred border with a filled level
 * bar, and the border and colour change above 20 percent. The constructor hands its initialization
 * join point to MapStatusBatteryViewerAspect, which registers onBatteryChanged for the battery
 * status event.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.manager.BatteryStatusManager;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 电池显示
 */
@ViewerSetting(layoutClasses = {ViewStub.class, BaseView.class})
public class MapStatusBatteryViewer extends ViewerBase implements AnnotationReader {

    // Static part for this class's constructor join point. It is built once in the static block so
    // that every constructor call can create its JoinPoint from it.
    private static JoinPoint.StaticPart initializationPart = null;
    // Picks the expanded icon and border variants in BatteryDrawable. setExpanded does not redraw,
    // so a new value takes effect on the next draw.
    private boolean expanded;
    // Percent level taken from BatteryStatusManager. A value of zero or below makes draw paint
    // nothing, and the bar math divides it by 100.
    private int batteryLevel;
    private boolean charging;
    // Created lazily in refreshBatteryState, so it stays null until appear or onBatteryChanged
    // first runs.
    private BatteryDrawable batteryDrawable;
    // Annotation proxy obtained once from the aspect, in getAnnotation.
    private AnnotationReader annotationReader;

    static {
        // Must run before any constructor, because the constructor reads initializationPart.
        prepareJoinPoints();
    }

    public MapStatusBatteryViewer() {
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        // The finally block makes onViewerCreated run even if field setup throws. It receives this
        // join point, whose getThis() is this viewer.
        try {
            expanded = false;
        } finally {
            // the aspect registers the event receivers once the viewer is constructed
            MapStatusBatteryViewerAspect.getInstance().onViewerCreated(joinPoint);
        }
    }

    private static void prepareJoinPoints() {
        // Uses AspectJ's Factory to build the static part, tagged "initialization", with a
        // constructor signature for this class.
        Factory factory = new Factory("MapStatusBatteryViewer.java", MapStatusBatteryViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.statusbar.MapStatusBatteryViewer", "", "", ""), 35);
    }

    private void refreshBatteryState() {
        // The drawable is allocated on first use. Callers rely on it being non-null once this
        // method returns.
        if (batteryDrawable == null) {
            batteryDrawable = new BatteryDrawable();
        }
        //是否在充电
        charging = BatteryStatusManager.getInstance().isPlugged();
        //电池电量
        batteryLevel = BatteryStatusManager.getInstance().getBatteryLevel();
    }

    @Override
    public void appear() {
        // Refreshing first makes sure the drawable exists and holds current values before it is
        // attached.
        refreshBatteryState();
        View contentView = getContentView();
        // The drawable is attached as the background only when isInitView() returns true.
        if (isInitView()) {
            DeviceUtil.setBackground(contentView, batteryDrawable);
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Built once per viewer and reused. Every lookup is answered from the aspect's static
        // defaultSetting.
        if (annotationReader == null) {
            annotationReader = MapStatusBatteryViewerAspect.getInstance().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 系统电池状态发生改变。
     */
    @PageTrigger(R.id.event_system_battery_status_change)
    public void onBatteryChanged() {
        refreshBatteryState();
        // The fields are refreshed even when nothing is redrawn. Invalidation happens only for a
        // positive level, which matches draw's early return for zero or below.
        if (batteryLevel > 0) {
            batteryDrawable.invalidateSelf();
        }
    }

    // Non-static so it can read the viewer's expanded, batteryLevel and charging fields at draw
    // time, and call the viewer's getContext().
    private class BatteryDrawable extends SimpleDrawable {

        /**
         * Pixel insets between the border icon's edges and the level bar, resolved once from
         * dimension resources.
         */
        private int leftInset;
        private int topInset;
        private int bottomInset;
        private int rightInset;
        private Rect fillRect;
        private Paint paint;
        /**
         * Copy of the last bounds passed to onBoundsChange. Both draw helpers read it, and it is
         * null before the first bounds change.
         */
        private Rect bounds;

        BatteryDrawable() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            fillRect = new Rect();
            leftInset = LayoutUtils.getPxByDimens(R.dimen.space_2);
            topInset = LayoutUtils.getPxByDimens(R.dimen.space_6);
            bottomInset = LayoutUtils.getPxByDimens(R.dimen.space_6);
            rightInset = LayoutUtils.getPxByDimens(R.dimen.space_3);
        }

        private void drawIcon(Canvas canvas) {
            // A level above 50 uses the full icon and anything else uses the half icon: 50 gives
            // half, 51 gives full.
            int iconId = expanded ? R.drawable.icon_batter_half_expand : R.drawable.icon_batter_half;
            if (batteryLevel > 50) {
                iconId = expanded ? R.drawable.icon_batter_full_expand : R.drawable.icon_batter_full;
            }
            Drawable icon = ContextCompat.getDrawable(MapStatusBatteryViewer.this.getContext(), iconId);
            // Centres the icon by its intrinsic size. For example, bounds width 60 and icon width
            // 40 give left = 10.
            int left = (bounds.width() - icon.getIntrinsicWidth()) / 2;
            int top = (bounds.height() - icon.getIntrinsicHeight()) / 2;
            icon.setBounds(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
            icon.draw(canvas);
        }

        private void drawBorderAndLevel(Canvas canvas) {
            // Starts with the low border and colour. Only a level above 20 switches to the normal
            // or expanded border and the other colour, so exactly 20 still draws as low.
            int color = LayoutUtils.getColorById(R.color.BC31);
            int borderIconId = R.drawable.icon_batter_lower_border;
            if (batteryLevel > 20) {
                borderIconId = expanded ? R.drawable.icon_batter_expand_border : R.drawable.icon_batter_normal_border;
                color = LayoutUtils.getColorById(R.color.BC9);
            }
            //border
            Drawable border = ContextCompat.getDrawable(MapStatusBatteryViewer.this.getContext(), borderIconId);
            int width = border.getIntrinsicWidth();
            int left = (bounds.width() - width) / 2;
            int top = (bounds.height() - border.getIntrinsicHeight()) / 2;
            int right = left + border.getIntrinsicWidth();
            int bottom = top + border.getIntrinsicHeight();
            border.setBounds(left, top, right, bottom);
            border.draw(canvas);

            //电量
            paint.setColor(color);
            // The bar width scales with the level. If the border is 40 px wide and the left and
            // right insets are 2 and 3 px, 35 px are usable, and level 60 fills (int)(35 * 0.6) =
            // 21 px.
            double levelRatio = batteryLevel * 1.0 / 100;
            double levelWidth = width - leftInset - rightInset;
            int levelLeft = left + leftInset;
            int levelTop = top + topInset;
            // The top and bottom insets keep the bar vertically inside the border.
            int levelBottom = bottom - bottomInset;
            fillRect.set(levelLeft, levelTop, levelLeft + (int) (levelWidth * levelRatio), levelBottom);
            canvas.drawRect(fillRect, paint);
        }

        @Override
        public void draw(Canvas canvas) {
            // A level of zero or below leaves the background empty.
            if (batteryLevel <= 0) {
                return;
            }
            // While charging, the charging icon replaces the border and level bar entirely.
            if (charging) {
                drawIcon(canvas);
            } else {
                drawBorderAndLevel(canvas);
            }
        }

        @Override
        public int getIntrinsicHeight() {
            // Width and height both come from the same dimension resource, so the drawable is
            // square.
            return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_width);
        }

        @Override
        public int getIntrinsicWidth() {
            return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_width);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The Rect is allocated once and overwritten on each later bounds change.
            if (this.bounds == null) {
                this.bounds = new Rect();
            }
            this.bounds.set(bounds);
        }
    }
}

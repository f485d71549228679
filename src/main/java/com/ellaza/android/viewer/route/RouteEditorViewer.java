/*
 * Draws an editable route list (a start row, one row per via point and an end row) into a drawable
 * set as the content view's background, and turns taps on it into listener callbacks. appear reads
 * dimensions and icons, and on an orientation change builds a RouteItemsDrawable for that
 * orientation and attaches the touch listener. Each draw recomputes the icon and hit rectangles
 * kept in the outer fields, then advances cursorY one row per drawRow call. hitTestItem walks the
 * same rectangles row by row to map a touch to a code. On touch up, a near-stationary tap sends
 * that code to the change, origin, via or flag listener, each held only weakly.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 路线编辑视图: 绘制起点、中途点、终点及切换、添加、删除图标, 并处理点击.
 */
@ViewerSetting(layoutClasses = BaseView.class)
public class RouteEditorViewer extends ViewerBase implements AnnotationReader {

    /**
     * Kind of row drawRow is painting; draw sets itemType before each drawRow call, and drawRow
     * and drawConnector branch on it.
     */
    static enum ItemType {
        BEGIN, VIA, END;
    }

    // ==================================================
    // 属性.
    // ==================================================

    private Bitmap                              flagBitmap;                     //地点结束图标.
    private int                                 lineInset;                      //线条缩进.
    private int                                 routeLineInsetLarge;            //线段缩进.长.

    private int                                 lineX;                          //连接线横坐标.
    private int                                 portraitIconLeft;               //竖屏左图标左坐标.
    private int                                 iconLeftX;                      //横屏左图标坐标.
    private int                                 textLeftOffset;                 //文本偏移量.

    private Drawable                            changeDrawable;                 //切换图标.
    private Drawable                            addDrawable;                    //加号图标.
    private Drawable                            deleteDrawable;                 //中途点删除按钮.
    private Drawable                            beginCircleDrawable;            //竖屏开始点标记图标.
    private Drawable                            endFlagDrawable;                //竖屏结束点标记图标.
    private Drawable                            viaCircleDrawable;              //竖版中途点标记图标.
    private Drawable                            beginDrawable;                  //横版开始图标.
    private Drawable                            endDrawable;                    //横版结束图标.
    private Drawable                            viaDrawable;                    //横版中途点图标.

    private int                                 addIconSize;                    //加号竖屏\横屏大小.
    private int                                 iconSize;                       //竖屏按钮大小.
    private int                                 handleSize;                     //横屏起点图标大小.
    private int                                 landscapeIconSize;              //横屏中途点图标大小.
    private int                                 viaIconSize;                    //绘制中途点的尺寸.
    private int                                 portraitEndFlagSize;            //竖屏结束标志尺寸.
    private int                                 landscapeEndFlagSize;           //横屏结束标志尺寸.

    private int                                 landscapeTextWidth;             //横屏地址文字宽度.
    private int                                 portraitTextWidth;              //竖屏地址文字宽度.
    private int                                 addIconX;                       //横版加号X坐标.
    private int                                 minPadding;

    /**
     * Listeners are held through WeakReference, so a caller must keep its own strong reference or
     * the callback is silently skipped once the listener is collected.
     */
    private WeakReference<OriginClickListener>  originListener;
    private WeakReference<ChangeClickListener>  changeListener;
    private WeakReference<ViaClickListener>     viaListener;
    private WeakReference<FlagClickListener>    flagListener;

    private AnnotationReader                    annotationReader;

    /**
     * One drawable per orientation; appear creates the one for the current orientation and
     * installs it as background, and draw tells them apart by identity.
     */
    private RouteItemsDrawable                  portraitItems;
    private RouteItemsDrawable                  landscapeItems;
    private RouteInfo                           routeInfo;
    private Resources                           resources;                      //应用资源管理器.

    private float                               normalCycleRadius;              //竖屏小圆半径;
    private float                               largeCycleRadius;               //竖屏大圆半径;
    private float                               bigCycleRadius;                 //横屏开始结束大圆点半径;
    private float                               smallCycleRadius;               //地址连线圆点半径;

    private float                               rightPadding;                   //右边距离.
    private float                               halfDpOffset;
    private float                               strokeWidth;                    //线条宽度.
    private float                               smallSpacing, mediumSpacing;    //小间隔, 中间隔.
    private float                               textIndent;                     //相对于左边界的缩进
    private float                               firstItemOffset;                //第一个圆点偏移.
    private float                               innerSpacing;                   //圆点间隔.

    private float                               margin;                         //视图边距.
    private float                               gap;                            //间隔.
    private float                               topOffset;                      //视图顶部偏移.
    private float                               firstItemTop;                   //竖屏加号图标左坐标.
    private float                               itemRowHeight;                  //行高度.
    private float                               itemHeight;                     //条目高度.
    /**
     * Derived by computeLayout as one row plus half the spare space, so the first delete icon sits
     * vertically centred in the first via row.
     */
    private float                               scrollY;                        //第一个删除图标的纵坐标.
    private float                               rightMargin;                    //右边距离.
    private float                               flagWidth;                      //flag宽度.
    private float                               textSize;                       //文本尺寸.

    // ==================================================
    // 点击区域.
    // ==================================================

    private Rect                                deleteHitRect;                  //删除图标点击区域.
    /**
     * Hit areas are squares one itemHeight on a side centred on the icon, so the touch target is
     * larger than the icon itself.
     */
    private Rect                                addHitRect;                     //加号图标点击区域.
    private Rect                                deleteIconRect;                 //删除图标矩形.
    private Rect                                endFlagRect;                    //结束图标区域.
    private Rect                                changeIconRect;                 //切换图标.
    private Rect                                addIconRect;                    //加号图标矩形.
    private Rect                                rowHitRect;                     //行点击区域.

    /**
     * Codes stored in pressedCode: 0 means nothing was hit, FLAG_CODE + row index for a row tap,
     * and VIA_CODE + index for a via delete icon.
     */
    private final int                           CHANGE_CODE   = 100;
    private final int                           ORIGIN_CODE   = 200;
    private final int                           FLAG_CODE     = 300;
    private final int                           VIA_CODE      = 400;           //中途点编码为: {@code VIA_CODE+i};
    //按下索引.
    private int                                 pressedCode;
    //点击状态.
    private final int[]                         pressedState  = new int[] { android.R.attr.state_pressed };
    //空状态.
    private final int[]                         emptyState    = new int[] { android.R.attr.state_empty };
    /**
     * Written by appear and again by every draw, so computeLayout and computeRects branch on
     * whichever drawable is currently painting.
     */
    private boolean                             isLandscape;                    //是否为横屏.
    private float                               touchDownX      = 0f;
    private float                               touchDownY      = 0f;
    private float                               touchUpX        = 0f;
    private float                               touchUpY        = 0f;
    /**
     * Checked only when drawing the add icon, together with the walking state and the via count.
     */
    private boolean                             addEnabled      = true;         //添加功能是否可用.

    // ==================================================
    // 初始化方法.
    // ==================================================

    public RouteEditorViewer() {
        super();
    }

    /**
     * Maps the last ACTION_DOWN point to a code, testing in a fixed order: the switch icon, the
     * add icon, each via delete icon, then each row; the first match wins, so overlapping areas
     * resolve to the earlier one. Returns 0 when nothing matches. The rectangles it uses are built
     * by computeRects and drawRow during draw, so it depends on a draw having run.
     */
    private int hitTestItem() {
        // 判断切换区域
        if (changeIconRect.contains((int) touchDownX, (int) touchDownY)) {
            // Checked first, so a tap inside the switch icon wins over the rows underneath it.
            return CHANGE_CODE;
        }
        // 添加点
        if (addHitRect.contains((int) touchDownX, (int) touchDownY)) {
            // The add icon reports ORIGIN_CODE, and ACTION_UP sends it to onOriginClick.
            return ORIGIN_CODE;
        }
        // 删除点
        deleteIconRect.offsetTo(deleteIconRect.left, (int) scrollY);
        deleteHitRect.offsetTo(deleteHitRect.left, (int) (deleteIconRect.centerY() - itemHeight / 2));

        // The delete rects start in the first via row, and step down one itemHeight per
        // via point. This matches the offsets drawRow applies while painting, so index i here is
        // the same via point whose icon was drawn there.
        if (routeInfo != null && routeInfo.getMid() != null && !NaviStatus.NAVI_WALK.isActive()) {
            for (int i = 0; i < routeInfo.getMid().size(); i++) {
                if (deleteHitRect.contains((int) touchDownX, (int) touchDownY)) {
                    // For example, a tap on the second delete icon returns 401, and ACTION_UP
                    // passes 1 to onViaClick.
                    return i + VIA_CODE;
                }
                // Both rects advance together so the hit square stays centred on the icon for the
                // next via row.
                deleteIconRect.offset(0, (int) itemHeight);
                deleteHitRect.offset(0, (int) itemHeight);
            }
        }
        // 路点部分
        rowHitRect.offsetTo(rowHitRect.left, 0);

        // There are mid + 2 rows (two while walking): the start row, each via row, and the end
        // row. The index given to onFlagClick is 0 for the start, 1..mid for vias and mid + 1 for
        // the end. These codes stay below VIA_CODE only while there are fewer than 99 via points.
        for (int i = 0; i < (routeInfo == null || routeInfo.getMid() == null || NaviStatus.NAVI_WALK.isActive() ? 0 : routeInfo.getMid().size()) + 2; i++) {
            if (rowHitRect.contains((int) touchDownX, (int) touchDownY)) {
                // While walking only two rows are tested, and the second is reported as the end
                // index mid + 1 so listeners get the same end index as when vias are listed; with
                // two vias a walking tap on row 1 gives FLAG_CODE + 3.
                return (i == 1 && NaviStatus.NAVI_WALK.isActive() && routeInfo != null && routeInfo.getMid() != null
                        ? routeInfo.getMid().size() + 1 : i) + FLAG_CODE;
            }
            // rowHitRect is one row high, so stepping by itemHeight moves it onto the next row in
            // drawing order.
            rowHitRect.offset(0, (int) itemHeight);
        }
        // No area matched; code 0 triggers none of the branches in ACTION_UP.
        return 0;

    }

    /**
     * Picks the drawable for the current orientation so touch handling invalidates the one
     * actually on screen.
     */
    private RouteItemsDrawable currentDrawable() {
        return isNotPortrait() ? landscapeItems : portraitItems;
    }

    /**
     * Installs a listener on the content view that records the pressed code on down and dispatches
     * it on up. It always returns true, so the view keeps receiving the gesture through ACTION_UP.
     */
    private void setupTouch() {
        getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Places the end flag rect one row below the top; drawRow builds a new endFlagRect
                // for the end row on every draw.
                endFlagRect.offsetTo(endFlagRect.left, 0);
                endFlagRect.offset(0, (int) itemHeight);
                int action = event.getAction();

                switch (action) {
                // Records the down point and the hit code, then invalidates so the pressed icon is
                // redrawn in the pressed state.
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
                        Log.d(LogTag.MAP, " -->> 按下");
                    }
                    // to check which kind of item had been pressed.
                    pressedCode = hitTestItem();
                    if (currentDrawable() != null) {
                        currentDrawable().invalidateSelf();
                    }
                    break;
                }
                // Redraws first so the pressed highlight clears; pressedCode is still set at this
                // point and is reset to 0 only after dispatch.
                case MotionEvent.ACTION_UP: {
                    if (currentDrawable() != null) {
                        currentDrawable().invalidateSelf();
                    }
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    // 移动距离的平方.
                    double oriention = Math.pow(touchUpX - touchDownX, 2) + Math.pow(touchUpY - touchDownY, 2);
                    // Tolerance is compared squared to avoid a square root; for example, with a 20
                    // px tolerance, a move of 12 px across and 16 px down gives 144 + 256 = 400,
                    // which is not below 400, so no click fires.
                    double clickSize = resources.getDimension(R.dimen.route_touch_size);
                    if (oriention < Math.pow(clickSize, 2)) {
                        if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
                            Log.d(LogTag.MAP, " -->> 点击容错正确");
                        }
                        if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
                            Log.d(LogTag.MAP, " -->> 抬起");
                        }
                        // Branch order matters: codes at or above VIA_CODE must be tested before
                        // the FLAG_CODE check, because via codes are also at or above FLAG_CODE.
                        if (pressedCode == CHANGE_CODE) {
                            // 通知切换.
                            if (changeListener != null && changeListener.get() != null) {
                                changeListener.get().onChangeClick();
                            }
                        } else if (pressedCode == ORIGIN_CODE && !NaviStatus.NAVI_WALK.isActive()) {
                            // The add entry is ignored while walking, matching drawRow, which does
                            // not draw the add icon then.
                            if (originListener != null && originListener.get() != null) {
                                originListener.get().onOriginClick();
                            }
                        } else if (pressedCode >= VIA_CODE) {
                            // Subtracting VIA_CODE gives the zero-based via index whose delete
                            // icon was pressed.
                            if (viaListener != null && viaListener.get() != null) {
                                viaListener.get().onViaClick(pressedCode - VIA_CODE);
                            }
                        } else if (pressedCode >= FLAG_CODE) {
                            // Subtracting FLAG_CODE gives the row index: 0 for the start, 1 to mid
                            // for vias, mid + 1 for the end.
                            if (flagListener != null && flagListener.get() != null) {
                                flagListener.get().onFlagClick(pressedCode - FLAG_CODE);
                            }
                        }
                    }
                    // Cleared so the next draw shows no pressed state, whether or not the gesture
                    // counted as a click.
                    pressedCode = 0;
                    break;
                }
                default:
                    break;
                }

                // Consuming every event keeps ACTION_UP coming to this listener after ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * 设置路线信息并刷新条目.
     * @param routeInfo
     */
    public void setRouteInfo(RouteInfo routeInfo) {
        // Replaces the route and rebuilds the row texts and view height of whichever drawables
        // exist.
        this.routeInfo = routeInfo;

        // Calling a method on the argument means a null routeInfo throws NullPointerException
        // here, before any refresh.
        routeInfo.equals(routeInfo);
        // Both drawables are refreshed because either may exist, depending on which orientations
        // appear has built.
        if (portraitItems != null) {
            portraitItems.refreshItems();
        }
        if (landscapeItems != null) {
            landscapeItems.refreshItems();
        }
    }

    /**
     * 是否显示添加入口.
     */
    public void setAddEnabled(boolean addEnabled) {
        // Takes effect on the next draw of the end row; nothing is invalidated here.
        this.addEnabled = addEnabled;
    }

    /**
     * 设置起点监听.
     */
    public void setOriginListener(OriginClickListener originListener) {
        // Each setter wraps the listener in a new WeakReference, replacing any earlier one.
        this.originListener = new WeakReference<OriginClickListener>(originListener);
    }

    /**
     * 设置切换监听.
     */
    public void setChangeListener(ChangeClickListener listener) {
        this.changeListener = new WeakReference<ChangeClickListener>(listener);
    }

    /**
     * 设置中途点监听.
     */
    public void setViaListener(ViaClickListener viaListener) {
        this.viaListener = new WeakReference<ViaClickListener>(viaListener);
    }

    /**
     * 设置flag点击监听.
     */
    public void setFlagListener(FlagClickListener flagListener) {
        this.flagListener = new WeakReference<FlagClickListener>(flagListener);
    }

    /**
     * Called on a tap within the switch icon.
     */
    public static interface ChangeClickListener {

        public void onChangeClick();

    }

    /**
     * Called on a tap within the add icon, except while walking.
     */
    public static interface OriginClickListener {

        public void onOriginClick();

    }

    /**
     * Receives the zero-based index of the via point whose delete icon was tapped.
     */
    public static interface ViaClickListener {

        public void onViaClick(int i);

    }

    /**
     * Receives the row index: 0 start, 1 to mid for vias, mid + 1 for the end, also while walking.
     */
    public static interface FlagClickListener {

        public void onFlagClick(int i);

    }

    public void refreshBackground() {
        //刷新背景中的条目.
        View contentView = getContentView();
        // Only a RouteItemsDrawable background is refreshed; any other background is left alone.
        Drawable d = contentView.getBackground();
        if (d instanceof RouteItemsDrawable) {
            ((RouteItemsDrawable) d).refreshItems();
        }
    }

    // ==================================================
    // Viewer 方法
    // ==================================================

    @Override
    public void appear() {
        // Loads resources and orientation-independent dimensions; every later block reads
        // resources, so this block must have run first.
        if (isInitViewer()) {
            resources = getContext().getResources();
            margin = resources.getDimension(R.dimen.route_margin);
            firstItemTop = resources.getDimension(R.dimen.OM1);
            topOffset = 0;
            itemRowHeight = resources.getDimension(R.dimen.route_item_height);
            normalCycleRadius = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_normal);
            largeCycleRadius = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_large);
            bigCycleRadius = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_big);
            smallCycleRadius = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_small);
            rightPadding = LayoutUtils.getPxByDimens(R.dimen.space_15);
            halfDpOffset = LayoutUtils.getPxByDimens(R.dimen.route_offset_0_5dp);
            strokeWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
            smallSpacing = LayoutUtils.getPxByDimens(R.dimen.space_2);
            mediumSpacing = LayoutUtils.getPxByDimens(R.dimen.space_3);
            textIndent = LayoutUtils.getPxByDimens(R.dimen.space_4);
            firstItemOffset = LayoutUtils.getPxByDimens(R.dimen.space_5);
            innerSpacing = LayoutUtils.getPxByDimens(R.dimen.small_space_9dp);
            minPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);
            lineInset = LayoutUtils.getPxByDimens(R.dimen.OM5);
            routeLineInsetLarge = LayoutUtils.getPxByDimens(R.dimen.OM12);
            textLeftOffset = LayoutUtils.getPxByDimens(R.dimen.IS7);
            portraitEndFlagSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
            viaIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
        }

        // Loads the icons and sizes for the current orientation only; the other orientation's
        // fields stay unset until the view is built in that orientation.
        if (isInitView()) {
            if (isNotPortrait()) {
                addIconX = LayoutUtils.getPxByDimens(R.dimen.OM6);
                beginDrawable = resources.getDrawable(R.drawable.route_plan_begin_h);
                iconLeftX = LayoutUtils.getPxByDimens(R.dimen.OM26);
                handleSize = LayoutUtils.getPxByDimens(R.dimen.IS10);
                landscapeEndFlagSize = LayoutUtils.getPxByDimens(R.dimen.IS1);
                endDrawable = resources.getDrawable(R.drawable.route_plan_end_h);
                viaDrawable = resources.getDrawable(R.drawable.route_plan_mid_h);

                landscapeIconSize = LayoutUtils.getPxByDimens(R.dimen.IS11);
                landscapeEndFlagSize = LayoutUtils.getPxByDimens(R.dimen.IS1);
                landscapeTextWidth = LayoutUtils.getPxByDimens(R.dimen.space_300);

            } else {
                beginCircleDrawable = resources.getDrawable(R.drawable.route_begin_circle);
                endFlagDrawable = resources.getDrawable(R.drawable.route_end_flag);
                viaCircleDrawable = resources.getDrawable(R.drawable.route_via_circle);
                portraitIconLeft = LayoutUtils.getPxByDimens(R.dimen.OM1);
                lineX = LayoutUtils.getPxByDimens(R.dimen.OM23);
                portraitTextWidth = LayoutUtils.getPxByDimens(R.dimen.space_250);
            }
        }
        // Sets the per-orientation sizes before creating the drawable, because its constructor
        // runs init, which reads textSize, strokeWidth, itemHeight and addIconSize and calls
        // refreshItems.
        if (isOrientationChange()) {
            if (isNotPortrait()) {
                // Preliminary value; draw overwrites isLandscape according to which drawable is
                // painting.
                isLandscape = true;
                gap = LayoutUtils.getPxByDimens(R.dimen.IS3);
                flagWidth = LayoutUtils.getPxByDimens(R.dimen.OM8);
                addIconSize = LayoutUtils.getPxByDimens(R.dimen.route_ic_add_size);
                textSize = LayoutUtils.getPxByDimens(R.dimen.F4);
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.handcar_route_choose_margin);
                flagBitmap = BitmapUtil.decodeResourceWithHP(resources, R.drawable.ic_route_flag_h);
                changeDrawable = resources.getDrawable(R.drawable.route_plan_change_h);
                addDrawable = resources.getDrawable(R.drawable.route_plan_add_h);
                deleteDrawable = resources.getDrawable(R.drawable.route_plan_delete_h);
                itemHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
                // A new drawable is built on each orientation change and replaces the previous
                // background.
                landscapeItems = new RouteItemsDrawable();
                getContentView().setBackgroundDrawable(landscapeItems);
            } else {
                isLandscape = false;
                gap = LayoutUtils.getPxByDimens(R.dimen.space_10);
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.route_right_width);
                flagWidth = LayoutUtils.getPxByDimens(R.dimen.route_flag_size);
                textSize = LayoutUtils.getPxByDimens(R.dimen.route_text_size);
                flagBitmap = BitmapUtil.decodeResourceWithHP(resources, R.drawable.ic_route_flag);
                addIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);

                changeDrawable = resources.getDrawable(R.drawable.route_icon_change);
                itemHeight = LayoutUtils.getPxByDimens(R.dimen.route_item_height);

                addDrawable = resources.getDrawable(R.drawable.route_icon_add);
                deleteDrawable = resources.getDrawable(R.drawable.route_icon_delete);
                // The portrait drawable is created only after itemHeight, textSize and the icons
                // above are set, since its constructor lays out and measures rows from them.
                portraitItems = new RouteItemsDrawable();
                iconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
                getContentView().setBackgroundDrawable(portraitItems);
            }

            // The listener is reattached after each rebuild so it drives the current drawable.
            setupTouch();
        }

    }

    /**
     * Builds the annotation source on first use and reuses it for later lookups.
     */
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = RouteChooseViewerAspect.getInstance().createAnnotationSource(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    /**
     * 处理绘制. 作为内容视图的背景drawable.
     */
    private class RouteItemsDrawable extends SimpleDrawable {

        private TextPaint                        textPaint;
        private Paint                            linePaint;                      //线条画笔.
        private float                            dividerOffset;                  //线上偏移.
        private float                            itemWidth;                      //绘制区域宽度.
        private float                            boundsHeight;                   //绘制区域高度.
        private int                              totalHeight;                    //条目总高度.
        private float                            leftX;                          //起点圆心横坐标.
        private float                            halfItemHeight;                 //item高度一半.
        private float                            spacing;                        //圆点间隔.
        private float                            textX;                          //文本横坐标.
        private float                            baseOffset;                     //加号图标纵坐标基准.
        private AutoSizeTextLayout.TextSettings  textStyle;
        private Rect                             iconRect;                       //起点图标区域.
        private int                              textColor;
        private int                              highlightColor;
        /**
         * Via index drawRow is painting; the for loop in draw sets it, and it also selects the via
         * text and the pressed delete icon.
         */
        private int                              index;                          //绘制中的中途点索引.
        private ItemType                         itemType;                       //绘制类型标记.
        /**
         * Vertical centre of the row being drawn; it starts at half a row and drawRow adds
         * itemHeight after each row.
         */
        private float                            cursorY;                        //绘制条目的行Y坐标.
        private float                            rightX;                         //地址结束X坐标.
        private String                           startText;                      //起点文本
        private String                           endText;                        //结束点文本.
        private String[]                         viaTexts;                       //中途点文本.
        /**
         * Top of the add icon; computeRects sets it and drawConnector uses it as the lower end of
         * the start row's connector when there are no vias.
         */
        private float                            textY;                          //加号图标顶部坐标.
        private ViewGroup.MarginLayoutParams     layoutParams;

        /**
         * Runs init, which reads the outer fields, so those fields must be filled before
         * construction.
         */
        public RouteItemsDrawable() {
            init();
        }

        /** 占位提示文本着色. */
        private Paint tintTextPaint(String text, Paint paint) {
            // A text equal to one of the three placeholder strings means the point is not chosen
            // yet; such text uses textColor in landscape or highlightColor in portrait, and every
            // other text is white. The same paint is changed and returned.
            boolean highlight = text.equals(resources.getString(R.string.input_vias_poi)) || text.equals(resources.getString(R.string.input_dest_poi))
                    || text.equals(resources.getString(R.string.input_origin_poi));
            int color = isNotPortrait() ? textColor : highlightColor;
            paint.setColor(!highlight ? resources.getColor(R.color.route_choose_text_white) : color);
            return paint;
        }

        /**绘制地点分割线*/
        private void drawDivider(Canvas canvas) {
            // Gray in portrait and a separate colour in landscape, drawn 2 px thick.
            if (isLandscape) { // 区分横竖屏线条颜色.
                paint.setColor(resources.getColor(R.color.LC6));
            } else {
                paint.setColor(resources.getColor(R.color.route_choose_text_gray));
            }
            paint.setStrokeWidth(2f);
            // cursorY is the row centre, so adding half a row draws the line on the row's bottom
            // edge, from the text start to rightX.
            canvas.drawLine(textX, cursorY + itemHeight / 2, rightX, cursorY + itemHeight / 2, paint);
        }

        /**
         * Same position as drawDivider but gray and 4 px thick in both orientations.
         */
        private void drawHighlightDivider(Canvas canvas) {
            paint.setColor(resources.getColor(R.color.route_choose_text_gray));
            paint.setStrokeWidth(4f);
            canvas.drawLine(textX, cursorY + itemHeight / 2, rightX, cursorY + itemHeight / 2, paint);
        }

        /**绘制连接线*/
        private void drawConnector(Canvas canvas) {
            // Draws the portrait vertical line at lineX that joins this row's icon to its
            // neighbours; the ends depend on the row kind, the page, the walking state and whether
            // the add icon sits in the gap.
            paint.setColor(resources.getColor(R.color.LC3));

            switch (itemType) {
            case BEGIN:
                // On the route plan page when not walking, the start line either runs to the first
                // via row or stops at the add icon top (textY) when there are no vias.
                if (getPage() instanceof RoutePlanPage && !NaviStatus.NAVI_WALK.isActive()) {
                    if (routeInfo.getMid().size() > 0) {
                        canvas.drawLine(lineX, iconRect.bottom - lineInset, lineX, cursorY + itemHeight - routeLineInsetLarge, linePaint);
                    } else {
                        canvas.drawLine(lineX, iconRect.bottom - lineInset, lineX, textY, linePaint);
                    }
                } else {
                    // Elsewhere, or while walking, the line runs from below the start icon to the
                    // row's bottom edge.
                    canvas.drawLine(lineX, iconRect.bottom - lineInset, lineX, cursorY + itemHeight / 2,
                            linePaint);
                }
                break;
            case VIA:
                // cursorY / itemHeight is the via index plus one plus a half, which truncates to
                // index + 1; for example, with two vias and itemHeight 100, the last via has
                // cursorY 250, 250 / 100 truncates to 2, and the line stops at the add icon.
                if ((int) (cursorY / itemHeight) == routeInfo.getMid().size()) {
                    canvas.drawLine(lineX, cursorY + routeLineInsetLarge, lineX, addIconRect.top, linePaint);
                } else {
                    canvas.drawLine(lineX, cursorY + routeLineInsetLarge, lineX, cursorY + itemHeight - routeLineInsetLarge, linePaint);
                }
                break;
            case END:
                if (getPage() instanceof RoutePlanPage && !NaviStatus.NAVI_WALK.isActive()) {
                    // With three vias the add icon is hidden, so the line starts inside the
                    // previous row instead of below the add icon.
                    if (routeInfo.getMid().size() == 3) { // 加号不显示
                        canvas.drawLine(lineX, cursorY - itemHeight + routeLineInsetLarge, lineX, endFlagRect.top + lineInset, linePaint);
                    } else {
                        canvas.drawLine(lineX, addIconRect.bottom, lineX, endFlagRect.top + lineInset, linePaint);
                    }
                } else {
                    // Off the plan page, or while walking, the line starts at the top edge of the
                    // end row.
                    canvas.drawLine(lineX, cursorY - itemHeight / 2, lineX, endFlagRect.top + lineInset, linePaint);
                }

                break;
            default:
                break;
            }
        }

        /**绘制圆点*/
        private void drawDots(Canvas canvas) {
            // Draws three small gray circles in a column at leftX, starting below the row centre.
            float H = smallCycleRadius;
            float y = cursorY + firstItemOffset;
            int count = 3;
            for (int i = 0; i < count; i++) {
                paint.setColor(resources.getColor(R.color.route_choose_text_gray));
                // y is advanced before each circle, so circles sit at spacing, 2 × spacing and 3 ×
                // spacing below cursorY + firstItemOffset.
                canvas.drawCircle(leftX, y += spacing, H, paint);
            }
        }

        /**计算位置模型*/
        private void computeLayout() {
            // Derives the horizontal anchors and the first delete icon position from itemHeight
            // and addIconSize; it runs from init and again on every draw after isLandscape is set.
            if (isLandscape) {
                //起点圆心.
                leftX = gap + largeCycleRadius;
                halfItemHeight = itemHeight / 2;
                // For example, with itemHeight 100 and addIconSize 40, scrollY = 100 + 30 = 130,
                // so the icon spans 130 to 170 and is centred at 150, the middle of row 1.
                scrollY = itemHeight + (itemHeight - addIconSize) / 2;
                textX = iconLeftX;
            } else {

                leftX = margin + largeCycleRadius;
                halfItemHeight = itemHeight / 2;
                scrollY = itemHeight + (itemHeight - addIconSize) / 2;
                // Portrait text starts after twice the start circle's centre x plus an indent.
                textX = leftX * 2 + textIndent;
            }
            dividerOffset = halfItemHeight - strokeWidth;
        }

        /**
         * Sizes the content view to one row per point and resolves the display text of each row,
         * falling back to the placeholder strings.
         */
        public void refreshItems() {
            // While walking vias are not shown, so only the start and end rows count toward the
            // height.
            int mid = routeInfo == null || NaviStatus.NAVI_WALK.isActive() ? 0 : routeInfo.getMid().size();
            // For example, two vias with itemHeight 100 give 400 px; getMinimumHeight returns the
            // same value.
            this.totalHeight = (int) (itemHeight * (mid + 2));
            // The content view's layout params must be MarginLayoutParams, or the cast throws
            // ClassCastException.
            layoutParams = (ViewGroup.MarginLayoutParams) getContentView().getLayoutParams();
            layoutParams.height = totalHeight;
            getContentView().setLayoutParams(layoutParams);
            startText = getContext().getString(R.string.input_origin_poi);
            endText = getContext().getString(R.string.input_dest_poi);
            //进行地点转化.
            if (routeInfo != null) {
                // An empty or null start or end keeps the placeholder, which tintTextPaint then
                // colours as unset.
                startText = TextUtils.isEmpty(routeInfo.getStart()) ? startText : routeInfo.getStart();
                endText = TextUtils.isEmpty(routeInfo.getEnd()) ? endText : routeInfo.getEnd();
                ArrayList<String> viaNames = routeInfo.getMid();
                if (viaNames != null) {
                    // viaTexts is rebuilt only when the route has a via list; otherwise the
                    // previous array is kept.
                    viaTexts = new String[viaNames.size()];
                    for (int i = 0; i < viaNames.size(); i++) {
                        String viaName = viaNames.get(i);
                        viaTexts[i] = TextUtils.isEmpty(viaName) ? getContext().getString(R.string.input_vias_poi) : viaName;
                    }
                }
            }
            // Requests a redraw so the new texts and height show.
            invalidateSelf();
        }

        /** 绘制item. */
        public void drawRow(Canvas canvas) {

            // textStyle accumulates appended text, so it is cleared first or this row would also
            // draw the previous row's text.
            textStyle.clear();

            textStyle.setOuterWidth(isNotPortrait() ? landscapeTextWidth : portraitTextWidth);
            int left = (int) textX;

            if (isLandscape) {
                // In landscape the text starts after the start icon's right edge; this left is
                // used for every row kind.
                left = iconRect.right + textLeftOffset;
            }
            switch (itemType) {
            case BEGIN:
                if (isNotPortrait()) {
                    float mid = LayoutUtils.getPxByDimens(R.dimen.OM3);
                    mid = LayoutUtils.getPxByDimens(R.dimen.FMH1);
                    int fill = resources.getColor(R.color.route_choose_bg);
                    int colorFillInverse = resources.getColor(R.color.black);

                    // iconRect is computed by computeRects for the first row, so the start icon is
                    // only positioned correctly for row 0.
                    beginDrawable.setBounds(iconRect);
                    beginDrawable.draw(canvas);
                    if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                        Log.d(LogTag.DATA, " beginCircle-->> " + iconRect);
                    }

                } else {
                    float radius = largeCycleRadius;
                    float minorRadius = normalCycleRadius;

                    int white = resources.getColor(R.color.white);
                    int fill = resources.getColor(R.color.route_choose_bg);

                    beginCircleDrawable.setBounds(iconRect);
                    beginCircleDrawable.draw(canvas);
                }

                //绘制起点地址.
                tintTextPaint(startText, textPaint);
                // Text is aligned left-centre on (left, cursorY), so it is vertically centred in
                // the row.
                textStyle.setTextPaint(textPaint);
                textStyle.appendText(startText);

                AutoSizeTextLayout textLayout = new AutoSizeTextLayout(textStyle);
                textStyle.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " textLeft-->> " + left);
                }
                textLayout.setAlignReferencePoint(new Point(left, (int) cursorY));
                textLayout.drawLayout(canvas);

                break;
            case VIA:
                // The via icon is a square of the orientation's size centred on the row's cursorY.
                int top = (int) (cursorY - (isNotPortrait() ? landscapeIconSize : viaIconSize) / 2);

                int leftImg = portraitIconLeft;
                if (isNotPortrait()) {
                    leftImg = iconLeftX;
                }
                Rect viaRect = new Rect(leftImg, top, leftImg + (isNotPortrait() ? landscapeIconSize : viaIconSize),
                        top + (isNotPortrait() ? landscapeIconSize : viaIconSize));

                if (isNotPortrait()) {
                    viaDrawable.setBounds(viaRect);
                    viaDrawable.draw(canvas);
                } else {
                    viaCircleDrawable.setBounds(viaRect);
                    viaCircleDrawable.draw(canvas);
                }
                tintTextPaint(viaTexts[index], textPaint);
                textStyle.setTextPaint(textPaint);
                textStyle.appendText(viaTexts[index]);
                AutoSizeTextLayout textLayout2 = new AutoSizeTextLayout(textStyle);
                textLayout2.setAlignReferencePoint(new Point(left, (int) cursorY));
                textLayout2.drawLayout(canvas);

                deleteDrawable.setBounds(deleteIconRect);

                // Only the via whose code was pressed shows the pressed state; code 0 gives -400
                // and never matches an index.
                if (pressedCode - VIA_CODE == index) {
                    deleteDrawable.setState(pressedState);
                }
                deleteDrawable.draw(canvas);
                // Resets the state after drawing so the shared delete drawable does not carry the
                // pressed look to the next via row.
                deleteDrawable.setState(emptyState);

                // Moves both delete rects one row down; hitTestItem repeats the same stepping from
                // the first via row.
                deleteIconRect.offset(0, (int) itemHeight);
                deleteHitRect.offset(0, (int) itemHeight);
                break;
            case END:
                // Half the flag size, so the flag square is centred vertically on cursorY.
                int size = (isNotPortrait() ? landscapeEndFlagSize : portraitEndFlagSize) / 2;
                int leftEnd = portraitIconLeft;
                if (isNotPortrait()) {
                    leftEnd = iconLeftX;
                }
                float posTop = cursorY - size;

                // A new rect is built on each draw, and drawConnector reads it for the line's
                // lower end later in the same drawRow call.
                endFlagRect = new Rect(leftEnd, (int) posTop, leftEnd + (isNotPortrait() ? landscapeEndFlagSize : portraitEndFlagSize),
                        (int) (posTop + (isNotPortrait() ? landscapeEndFlagSize : portraitEndFlagSize)));
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " rectFlag-->> " + endFlagRect);
                }

                if (isNotPortrait()) {
                    endDrawable.setBounds(endFlagRect);
                    endDrawable.draw(canvas);
                } else {
                    endFlagDrawable.setBounds(endFlagRect);
                    endFlagDrawable.draw(canvas);
                }
                // 绘制文字
                tintTextPaint(endText, textPaint);
                textStyle.setTextPaint(textPaint);
                textStyle.appendText(endText);
                AutoSizeTextLayout textLayout3 = new AutoSizeTextLayout(textStyle);
                textLayout3.setAlignReferencePoint(new Point(left, (int) cursorY));
                textLayout3.drawLayout(canvas);
                // The add icon shows only when enabled, not walking and with fewer than three
                // vias, or none listed.
                if (addEnabled && !NaviStatus.NAVI_WALK.isActive()
                        && (routeInfo == null || routeInfo.getMid() == null || routeInfo.getMid().size() < 3)) { // 少于3个中途点时显示
                    addDrawable.setBounds(addIconRect);
                    if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                        Log.d(LogTag.DATA, " rectIconAdd-->> " + addIconRect);
                    }
                    if (pressedCode == ORIGIN_CODE) {
                        addDrawable.setState(pressedState);
                    }
                    addDrawable.draw(canvas);
                    // Cleared after drawing so the shared add drawable returns to its normal
                    // state.
                    addDrawable.setState(emptyState);
                }
                break;
            default:
                break;
            }

            // Start and via rows get a bottom divider; the end row has none.
            if (itemType == ItemType.BEGIN || itemType == ItemType.VIA) {
                drawDivider(canvas);
            }
            //竖屏下绘制线.
            if (!isNotPortrait()) {
                // Connector lines are drawn only in portrait.
                drawConnector(canvas);
            }

            // Moves the cursor to the next row's centre; draw depends on this so successive calls
            // stack rows.
            cursorY += itemHeight;
        }

        /** 绘制list项 */
        @Override
        public void draw(Canvas canvas) {

            // 绘制布局
            RouteEditorViewer.this.isLandscape = this == landscapeItems;
            // isLandscape is set just before this by identity, so layout and rect computation
            // follow whichever drawable is painting rather than the last appear call.
            computeLayout();
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " rectIconAdddata-->> " + addIconRect);
            }
            // Hit rects are rebuilt from the current bounds on every draw, so touch testing always
            // uses the latest layout.
            computeRects(); //计算点击区域.
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " rectIconAddres-->> " + addIconRect);
            }

            //竖屏背景色
            if (!isNotPortrait()) {
                // Only portrait paints its own background colour.
                canvas.drawColor(resources.getColor(R.color.route_choose_bg));
            }
            // The first row is centred at half a row from the top.
            cursorY = halfItemHeight;
            itemType = ItemType.BEGIN;
            drawRow(canvas);

            // While walking no via rows are drawn, matching refreshItems and hitTestItem.
            if (!NaviStatus.NAVI_WALK.isActive()) {
                itemType = ItemType.VIA;
                // drawRow leaves the delete rects shifted by the previous draw, so they are moved
                // back to the first via row before the via rows.
                deleteIconRect.offsetTo(deleteIconRect.left, (int) scrollY);
                deleteHitRect.offsetTo(deleteHitRect.left, (int) scrollY);
                if (routeInfo != null && routeInfo.getMid() != null) {
                    for (index = 0; index < routeInfo.getMid().size(); index++) {
                        drawRow(canvas);
                    }
                }
            }
            itemType = ItemType.END;
            drawRow(canvas);

            // 点击切换区域
            if (pressedCode == CHANGE_CODE) {
                changeDrawable.setState(pressedState);
            }
            changeDrawable.setBounds(changeIconRect);
            changeDrawable.draw(canvas);
            changeDrawable.setState(emptyState);
        }

        @Override
        public int getMinimumHeight() {
            // totalHeight is set by refreshItems, one itemHeight per drawn row.
            return totalHeight;
        }

        /**
         * Rebuilds every icon and hit rectangle from the current bounds in the outer fields that
         * hitTestItem reads; it runs on each draw after computeLayout.
         */
        public void computeRects() {
            Rect bounds = getBounds();
            // In landscape the width sets only the switch icon's x; in portrait it also sets
            // rightX.
            itemWidth = bounds.width();
            boundsHeight = bounds.height();
            int change = 0;
            int centreX, centreY;

            if (isLandscape) {
                //固定宽度.
                change = (int) ((rightMargin - addIconSize - changeDrawable.getMinimumWidth()) / 3.0f);
                // Landscape text area has a fixed 350 dp width from textX, independent of the
                // bounds.
                rightX = textX + LayoutUtils.dp2px(350.0f);
                // Landscape delete icons are right-aligned inside the text area, inset by
                // textLeftOffset.
                int addConX = (int) (rightX - addIconSize - textLeftOffset);
                // Row hit area covers the text column for one row; hitTestItem steps it down row
                // by row.
                rowHitRect = new Rect((int) textX, (int) topOffset, (int) rightX, (int) (itemHeight + topOffset));

                deleteIconRect = new Rect(addConX, (int) scrollY + (int) topOffset, addConX + addIconSize,
                        (int) (scrollY + addIconSize + topOffset));
                // Centre the one-row square on the delete icon; for example, an icon centred at
                // (500, 150) with itemHeight 100 gives a hit rect of 450 to 550 by 100 to 200.
                centreX = (int) (deleteIconRect.centerX() - itemHeight / 2);
                centreY = (int) (deleteIconRect.centerY() - itemHeight / 2);
                deleteHitRect = new Rect(centreX, centreY, (int) (centreX + itemHeight), (int) (centreY + itemHeight));

                // Built at the top; the add rects are moved down to textY further below.
                addIconRect = new Rect(addIconX, (int) topOffset + 0, addIconX + addIconSize, (int) (addIconSize + topOffset));

                centreX = (int) (addIconRect.centerX() - itemHeight / 2);
                centreY = (int) (addIconRect.centerY() - itemHeight / 2);
                addHitRect = new Rect(centreX, centreY, (int) (centreX + itemHeight), (int) (centreY + itemHeight));

                // 加号图标位置.
                baseOffset = boundsHeight + topOffset - (itemHeight + addIconSize) / 2;
                int right = addIconRect.right;
                int addLeft = addIconX;
                // Start icon is vertically centred in the first row.
                final int top = (int) ((itemHeight - handleSize) / 2);
                iconRect = new Rect(iconLeftX, top, iconLeftX + handleSize, top + handleSize);
            } else {
                // Portrait text and delete icons end rightMargin from the right edge.
                rightX = itemWidth - rightMargin;
                float add = firstItemTop;
                final float deLeft = rightX - addIconSize;
                rowHitRect = new Rect((int) textX, 0, (int) rightX, (int) itemHeight);
                // Portrait delete icon is flush with rightX and starts at scrollY, inside the
                // first via row.
                deleteIconRect = new Rect((int) deLeft, (int) scrollY, addIconSize + (int) deLeft, (int) (scrollY + addIconSize));
                centreX = (int) (deleteIconRect.centerX() - itemHeight / 2);
                centreY = (int) (deleteIconRect.centerY() - itemHeight / 2);
                deleteHitRect = new Rect(centreX, centreY, (int) (centreX + itemHeight), (int) (centreY + itemHeight));

                // Horizontal position comes from firstItemTop; the vertical position is set from
                // textY below.
                addIconRect = new Rect((int) add, 0, addIconSize + (int) add, addIconSize);
                centreX = (int) (addIconRect.centerX() - itemHeight / 2);
                centreY = (int) (addIconRect.centerY() - itemHeight / 2);
                addHitRect = new Rect(centreX, centreY, (int) (centreX + itemHeight), (int) (centreY + itemHeight));

                // Half a row plus half the icon above the bottom; for example, with boundsHeight
                // 400, itemHeight 100 and addIconSize 40, baseOffset is 330.
                baseOffset = boundsHeight - (itemHeight + addIconSize) / 2;

                final int top = (int) ((itemHeight - viaIconSize) / 2);
                iconRect = new Rect(portraitIconLeft, top, portraitIconLeft + viaIconSize, top + viaIconSize);

            }

            if (routeInfo != null && routeInfo.getMid() != null && routeInfo.getMid().size() > 0) {
                this.textY = baseOffset;
            } else if (isLandscape) {
                this.textY = baseOffset - itemHeight / 2;
            }
            // Runs after the branches above, so textY is always baseOffset minus half a row; in
            // the example above it is 280, and the add icon spans 280 to 320.
            this.textY = baseOffset - halfItemHeight;

            if (isLandscape) {
                // The add hit rect gets the same top as the icon, so it extends below the icon
                // rather than being centred on it.
                addIconRect.offsetTo(addIconRect.left, (int) textY);
                addHitRect.offsetTo(addHitRect.left, (int) textY);
            } else {
                addIconRect.offsetTo(addIconRect.left, (int) textY);
                addHitRect.offsetTo(addHitRect.left, (int) textY);
            }
            float left;
            float cy;

            if (isLandscape) {
                // Landscape switch icon is placed from the right edge, leaving a third of the
                // spare right margin plus an inset.
                left = itemWidth - changeDrawable.getMinimumWidth() - change - LayoutUtils.getPxByDimens(R.dimen.OM1);
                cy = boundsHeight - changeDrawable.getMinimumHeight();
            } else {
                left = itemWidth - iconSize - rightPadding;
                cy = boundsHeight - iconSize;
            }
            // Half the leftover height, which centres the switch icon vertically in the whole
            // list; for example, boundsHeight 400 and a 48 px icon give top 176, centred at 200.
            float top = cy / 2;
            if (isLandscape) {
                changeIconRect = new Rect((int) left, (int) top, (int) (left + changeDrawable.getMinimumWidth()),
                        (int) (top + changeDrawable.getMinimumHeight()));
            } else {
                // Portrait uses the square iconSize rather than the drawable's own size.
                changeIconRect = new Rect((int) left, (int) top, (int) (left + iconSize), (int) (top + iconSize));
            }

        }

        /**
         * Builds the paints and text settings from the outer fields, then lays out and loads the
         * row texts; resources and textSize must already be set.
         */
        public void init() {
            //文字配置
            textPaint = new TextPaint();
            textPaint.setColor(resources.getColor(R.color.route_choose_text_white));
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);

            // 线条画笔.
            linePaint = new Paint();
            // Connector lines use this paint, with the stroke width from the shared dimension.
            linePaint.setColor(resources.getColor(R.color.LC7));
            linePaint.setStrokeWidth(strokeWidth);

            textStyle = new AutoSizeTextLayout.TextSettings(textPaint);
            // Texts are limited to one line, aligned left-centre on the reference point drawRow
            // gives.
            textStyle.setMaxLineCount(1);
            textStyle.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);

            // Distance between the circles drawDots places.
            spacing = innerSpacing;

            // Colours tintTextPaint uses for placeholder text: textColor in landscape,
            // highlightColor in portrait.
            textColor = resources.getColor(R.color.FC7);
            highlightColor = resources.getColor(R.color.BC3);

            // Layout runs before refreshItems so halfItemHeight and textX are ready before the
            // first invalidate.
            computeLayout(); //计算布局.
            // Sets the content view height and row texts as soon as the drawable exists.
            refreshItems();
        }
    }

}

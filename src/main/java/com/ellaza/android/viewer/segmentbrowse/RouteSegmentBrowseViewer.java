/*
 * Shows a route one segment at a time on the map page. When the viewer is first initialized,
 * appear loads arrow overlays and guide points from the current RouteInfo2, places the map icon
 * viewers with constraint parameters chosen by layout name, and selects the page's starting
 * segment. Picking a segment in the bottom pager posts showSegmentOnMap, which builds a rectangle
 * around that segment and fits the map into the part of the screen the panels leave free. In group
 * navigation, two extra side viewers are stacked above the location icon and refreshed on page
 * events. Annotation lookup and view injection are delegated to RouteSegmentBrowseViewerAspect,
 * whose helpers are created on first use.
 */
package com.ellaza.android.viewer.segmentbrowse;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.NaviOverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.UserIconManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RouteSegmentData;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.groupnavi.ButtonViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.aspectj.runtime.reflect.Factory;

/**
 * 路段浏览
 */
@ViewerSetting(layoutIds = {R.layout.lay_route_segment_browse,R.layout.lay_route_segment_browse_land})
public class RouteSegmentBrowseViewer extends ViewerBase implements MapPageViewer, AnnotationReader, InjectViewListener {
    @OptionalFieldId
    MapZoomIconViewer controlViewer;
    @OptionalFieldId
    MapPlottingScaleViewer guideViewer;
    @OptionalFieldId
    MapTrafficSwitchIconViewer routeSummaryViewer;
    @OptionalFieldId
    MapStatusBarViewer rulerViewer;
    @OptionalFieldId
    MapLocationIconViewer bottomInfoViewer;
    @OptionalFieldId
    GroupMessageIconViewer naviViewer;
    @OptionalFieldId
    ButtonViewer groupNaviViewer;

    @OptionalFieldId(R.id.id_route_browse_segment_bottom)
    RouteSegmentBrowseBottomViewer bottomViewer;
    @OptionalFieldId(R.id.route_segment_browse_title)
    TitleViewer titleViewer;
    @FieldId(R.id.route_segment_browse_divider)
    View divider;
    @OptionalFieldId
    AnnotationPanelViewer pageViewer;
    // Created on the first getAnnotation call and reused afterwards.
    private AnnotationReader annotationProxy;
    // Created on the first call to either injection method and shared by both.
    private InjectViewListener viewInjector;
    // Built on the first getMapRectProvider call and reused afterwards.
    private ViewAlignmentShifter.RectProvider rectProvider;

    private final MapCameraController mapManager;

    private TitleViewer.TitleClickListener backListener;
    private ShifterEventListener shifterListener;
    // Guide points of the route, filled in appear; showSegmentOnMap indexes into this list, so it
    // stays null until appear has run.
    private ArrayList<Point> routePoints;
    private Point lastPoint;

    public RouteSegmentBrowseViewer() {
        this.mapManager = MapCameraController.getInstance();
        // Bound to the title's right area only outside group navigation: it closes an open
        // annotation bubble first, then starts simulated navigation.
        backListener = new TitleViewer.TitleClickListener() {
            @Override
            public void onClick() {
                AnnotationPanelController controller = AnnotationPanelController.InstanceHolder.INSTANCE;
                if (controller.isBubbleShowing()) {
                    controller.hideAnnotationPanel();
                }
                NaviStatusController.InstanceHolder.INSTANCE.startSimulateNavi();
            }
        };
        // Runs the initialization advice of RouteSegmentBrowseViewerAspect.
        RouteSegmentBrowseViewerAspect.getInstance().onViewerInitialization(Factory.makeJP(null, this, this));
    }

    private void resetPosition() {
        // Called on every layout change so the ruler viewer returns to display mode 0.
        rulerViewer.setDisplayMode(0);
    }

    private void refreshContentView() {
        // App主动刷新view
        View contentView = naviViewer.getContentView();
        // Only acts in group navigation. A GONE view is made visible; any other state, including
        // INVISIBLE, only gets a redraw through invalidate.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            if (contentView != null) {
                if (contentView.getVisibility() == View.GONE) {
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    contentView.invalidate();
                }
            }
        }
    }

    /**
     * 更新标题内容
     */
    private void updateTitle() {
        // The right title area gets the simulation text outside group navigation, and the middle
        // title is set only in portrait. The right area is then shown only when the layout is not
        // landscape and group navigation is off, so the square layout keeps it visible. appear
        // calls showRightTitle right after this, which leaves the right area visible after every
        // layout change.
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            titleViewer.setTitleRes(R.string.simulation, TitleViewer.TitleArea.RIGHT);
        }
        if (getLayoutName().equals("layout_portrait")){
            titleViewer.setTitleRes(R.string.section_browse_title, TitleViewer.TitleArea.MID);
        }
        //非横屏且非群导航状态显示，否则隐藏
        boolean areaVisibility = !getLayoutName().equals("layout_landscape") && !NaviStatus.GROUP_NAVI.isActive();
        titleViewer.setAreaVisibility(areaVisibility ? View.VISIBLE : View.GONE, TitleViewer.TitleArea.RIGHT);
    }

    private void showRightTitle() {
        titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.RIGHT);
    }
    /**
     * 向地图注册自缩放监听器。
     */
    private void registerShifterListener() {
        // Each call replaces the field, so an earlier registered listener fails the identity check
        // in ShifterEventListener and does nothing.
        this.shifterListener = new ShifterEventListener();
        ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);
    }
    private void attachSideViewers() {
        //非群导航状态，无需添加，否则根据当前横竖布局约束index和margin
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            return;
        }
        //添加群组消息
        naviViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(naviViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View child) {
                // The cast requires the child to already carry ConstraintLayout parameters, which
                // means the content view root must be a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                if (isTargetLayout("layout_portrait")){
                    layoutParams.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop = bottomInfoViewer.getViewId();
                    layoutParams.bottomMargin = BaseMapIconViewer.marginMapCommon;
                }else  if (isTargetLayout("layout_landscape")){
                    layoutParams.leftToRight = R.id.id_route_segment_guide_vertical;
                    layoutParams.bottomToTop = bottomInfoViewer.getViewId();
                    layoutParams.bottomMargin = BaseMapIconViewer.marginMapCommonLand;

                }else  if (isTargetLayout("layout_square")){
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop = bottomInfoViewer.getViewId();
                    layoutParams.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
                }
                super.doAdd(parent, child);
            }
        });
        //添加群组导航
        groupNaviViewer.useByCreateWithAdd(this,new BaseViewer.AutoAddContentViewListener(groupNaviViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                if (isTargetLayout("layout_portrait")){
                    layoutParams.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop = naviViewer.getViewId();
                    layoutParams.bottomMargin = BaseMapIconViewer.marginMapCommon;
                }else  if (isTargetLayout("layout_landscape")){
                    layoutParams.leftToRight = R.id.id_route_segment_guide_vertical;
                    layoutParams.bottomToTop = naviViewer.getViewId();
                    layoutParams.bottomMargin = BaseMapIconViewer.marginMapCommonLand;

                }else  if (isTargetLayout("layout_square")){
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop = naviViewer.getViewId();
                    layoutParams.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
                }

                super.doAdd(parent, child);
            }
        });


    }
    /**
     * 设置路段布局
     */
    private void layoutBottomViewer() {
        // Places the location icon: above the segment panel on the left in portrait, at the parent
        // bottom right of the vertical guide line in landscape, and at the parent's bottom left in
        // the square layout. The guide, group side viewers and zoom placement refer to its view
        // id.
        bottomInfoViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomInfoViewer) {
            @Override
            protected void doAdd(ViewGroup parent, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                if (isTargetLayout("layout_portrait")) {
                    layoutParams.bottomToTop = R.id.id_route_browse_segment_bottom;
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

                } else if (isTargetLayout("layout_landscape")) {
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.leftToRight = R.id.id_route_segment_guide_vertical;
                } else if (isTargetLayout("layout_square")) {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(parent, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }
        });
    }
    private void layoutAll(){
        // Order of placement: traffic switch, location icon, scale, zoom, then the ruler. The
        // scale and the ruler anchor to the view ids of the location icon and the traffic switch.
        layoutTitle();
        layoutBottomViewer();
        layoutGuide();
        layoutMapButtons();
        layoutRouteSummary();
    }
    private void layoutGuide() {
        guideViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(guideViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                // The scale always sits right of the location icon. Vertically it sits above the
                // segment panel in portrait and at the parent bottom in every other layout, with
                // the margin matching the layout.
                layoutParams.leftToRight = bottomInfoViewer.getViewId();
                if (getLayoutName().equals("layout_portrait")){
                    layoutParams.bottomToTop = R.id.id_route_browse_segment_bottom;
                    layoutParams.bottomMargin= LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                } else{
                    layoutParams.bottomToBottom=ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomMargin=LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);

                }
                super.doAdd(parent, child);
            }
        });
    }
    private void applyPageIndex() {
        // The page data must be a RouteSegmentData, otherwise the cast throws. Its position
        // becomes the bottom pager's current section.
        RouteSegmentData data = (RouteSegmentData) getPageData();
        int position = data.getPosition();
        bottomViewer.setCurrentSection(position);
    }
    private void layoutRouteSummary() {
        rulerViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(rulerViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View child) {
                // The ruler is added only outside portrait, to the left of the traffic switch and
                // aligned to the parent top. In portrait doAdd skips super.doAdd, so the ruler
                // view is never attached.
                if (isNotPortrait()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    layoutParams.rightToLeft = routeSummaryViewer.getViewId();
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topMargin = BaseMapIconViewer.marginSlidMapCommonLand;
                    layoutParams.rightMargin = BaseMapIconViewer.marginMapCommonLand;
                    super.doAdd(parent, child);
                }
            }
        });
    }
    private void layoutTitle() {
        routeSummaryViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(routeSummaryViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View child) {
                // Despite the method name, this places the traffic switch icon. It is pinned to
                // the right edge, below the title in portrait, and at the parent top in other
                // layouts.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                layoutParams.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID;
                if (getLayoutName().equals("layout_portrait")){
                    layoutParams.topToBottom= R.id.route_segment_browse_title;
                    layoutParams.topMargin= LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                }else{
                    layoutParams.topToTop=ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topMargin=LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                }


                super.doAdd(parent, child);
            }
        });
    }
    private void layoutMapButtons() {
        controlViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(controlViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) RouteSegmentBrowseViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                // In portrait the zoom control sits above the segment panel with both bottom and
                // right margins. In other layouts it sits at the parent's bottom-right corner with
                // only a bottom margin.
                if (getLayoutName().equals("layout_portrait")){
                    layoutParams.rightToRight= ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop=R.id.id_route_browse_segment_bottom;
                    layoutParams.bottomMargin=LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                    layoutParams.rightMargin=LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                }else{
                layoutParams.bottomToBottom= ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomMargin=LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                }
                super.doAdd(parent, child);
            }
        });
    }
    private void setupListeners() {
    	//非群导航状态，监听
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            titleViewer.setClickListener(backListener, TitleViewer.TitleArea.RIGHT);
        }
        bottomViewer.setSelectListener(new RouteSegmentBrowseBottomViewer.OnSectionSelectedListener() {
            @Override
            public void onSectionSelected(final int index) {
                // The map move is posted to the global handler rather than run inside the
                // selection callback, so it happens after the callback returns.
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showSegmentOnMap(index);
                    }
                });
            }
        });
    }
    /**
     * 横屏时给标题设置面板背景色
     */
    private void applyPanelBackground() {
        if (isNotPortrait()) {
            titleViewer.setContentBackground(R.color.bg_slide_panel_h);
        }
    }
    /**
     * 让地图镜头缩放到指定路段对应的矩形区域。
     *
     * @param index 路段索引
     */
    private void showSegmentOnMap(final int index) {
        // index must be in 0..routePoints.size()-1. The last index pairs the final guide point
        // with lastPoint, the route's last point (RouteInfo2.setEndPoint keeps it as its center
        // point).
        Point point, next;
        //最后一段没有下一个点，用 lastPoint 代替
        if (index == routePoints.size() - 1) {
            point = routePoints.get(routePoints.size() - 1);
            next = lastPoint;
        } else {
            point = routePoints.get(index);
            next = routePoints.get(index + 1);
        }
        //以两点中点为中心，向两侧各扩展两点的坐标差
        int xCenter = (point.x + next.x) / 2;
        int yCenter = (point.y + next.y) / 2;
        int xOffset = point.x - next.x;
        int yOffset = point.y - next.y;
        final Rect focusRect = new Rect(xCenter + xOffset, yCenter + yOffset, xCenter + xOffset, yCenter + yOffset);
        focusRect.union(xCenter - xOffset, yCenter - yOffset);
        final View segmentView = bottomViewer.getContentView();
        //横竖屏显示区域规则不同，所以，进行隔离
        final Rect visibleBounds;
        // Outside portrait only the segment panel is passed for the inset; in portrait the title
        // view is passed as well, because the panels border the map on different sides.
        if (isNotPortrait()) {
            visibleBounds = ViewRectUtil.getInsetVisibleBounds(getContentView(), segmentView, null, null, null, true);
        } else {
            visibleBounds = ViewRectUtil.getInsetVisibleBounds(getContentView(), null, titleViewer.getContentView(), null, segmentView, false);
        }
        mapManager.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
            @Override
            public void onEvent(MapAnimationEventInfo eventInfo) {
                if (Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
                    Log.is(LogTag.HIGHWAY, " -->> " + ", eventInfo.getEvent() = " + eventInfo.getEvent());
                }
                // Only the START event acts: the arrow for this segment is highlighted and
                // focusRect is fitted into visibleBounds. Both rectangles were computed before the
                // animation began.
                switch (eventInfo.getEvent()) {
                    case START:
                        RouteOverlayManager.getInstance().selectArrow(index);
                        //地图放大接口
                        MapController.InstanceHolder.INSTANCE.fitWorldAreaToRect(focusRect, visibleBounds);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    private void showViews() {
        // Run on each layout change so the four map icon viewers placed in layoutAll are shown
        // again.
        routeSummaryViewer.getContentView().setVisibility(View.VISIBLE);
        bottomInfoViewer.getContentView().setVisibility(View.VISIBLE);
        guideViewer.getContentView().setVisibility(View.VISIBLE);
        controlViewer.getContentView().setVisibility(View.VISIBLE);

    }
    private void setViewsHidden(boolean hide) {
        // INVISIBLE rather than GONE keeps the views' space in the layout, so constraints that
        // point at them still place their neighbours.
        int goneOrVisible = hide ? View.INVISIBLE : View.VISIBLE;
        titleViewer.getContentView().setVisibility(goneOrVisible);
        divider.setVisibility(goneOrVisible);
        bottomViewer.getContentView().setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }
    private void makeVisible(BaseViewer viewer) {
        View contentView = viewer.getContentView();
        // Only GONE is changed; a view that is INVISIBLE stays hidden.
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
    private void updateAnnotationVisibility() {

        // In portrait only the segment panel hides while the annotation bubble shows. In other
        // layouts the title, divider and segment panel all hide together.
        boolean showAnnotationPanel = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
        if (getLayoutName().equals("layout_portrait")) {
            bottomViewer.getContentView().setVisibility(showAnnotationPanel ? View.INVISIBLE : View.VISIBLE);
        } else {
            setViewsHidden(showAnnotationPanel);
        }
    }

    private void refreshNavi() {
        // Does nothing outside group navigation. Otherwise it refreshes the user icon overlays and
        // makes sure both group side viewers are shown.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            UserIconManager.getInstance().refreshOverlays();
            makeVisible(groupNaviViewer);
            makeVisible(naviViewer);
            refreshContentView();
        }
    }

    @PageTrigger({2131231184, 2131231250, 2131231146, 2131231254, 2131231215})
    public void handleEvents() {
        // Each event is checked on its own, so several track events in one pass run refreshNavi
        // several times.
        if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
            refreshNavi();
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {
            refreshNavi();
        }
        if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
            refreshNavi();
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
            showRightTitle();
        }
        if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            updateAnnotationVisibility();
        }
    }

    /**
     * 用来显示Viewer
     */
    @Override
    public void appear() {
        // appear has three phases. The viewer-init phase loads route data and places the child
        // viewers, the layout-init phase wires listeners, and a layout change restores visibility
        // and state. The route overlay refresh and the pageViewer attach at the end run on every
        // call. getRouteInfo must return a route here, because its points are read without a null
        // check.
        if (isInitViewer()) {
            RouteInfo2 routeInfo = NaviController.InstanceHolder.INSTANCE.getRouteInfo();
            //绘制自定义线路压盖物
            RouteOverlayManager.getInstance().loadArrowOverlays(routeInfo);
            routePoints = routeInfo.getGuidePoints();
            lastPoint = routeInfo.getCenterPoint();
            layoutAll();
            attachSideViewers();
            applyPageIndex();
        }
        if (isInitLayout()) {
            setupListeners();
            applyPanelBackground();
        }
        if (isLayoutChange()) {
            updateTitle();
            showRightTitle();
            updateAnnotationVisibility();
            showViews();
            refreshNavi();
            resetPosition();
            //关联控件和地图相关信息
            registerShifterListener();
        }
        NaviOverlayManager.getInstance().refreshRouteOverlay();
        pageViewer.useWithViewer(this, false);
    }
    /**
     * 获取注解。
     *
     * @param annotationClass 注解类型
     * @return 注解对象
     */
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created on the first call from the aspect's annotation source for this viewer, and
        // reused by every later lookup.
        if (annotationProxy == null) {
            annotationProxy = RouteSegmentBrowseViewerAspect.getInstance().createAnnotationSource(this);
        }
        return annotationProxy.getAnnotation(annotationClass);
    }

    @Override
    public Point getButton() {
        // All four inset getters return (0,0), so the adjustments at the end of
        // SegmentRectProvider.getRect leave the rectangle unchanged.
        return new Point(0, 0);
    }
    @Override
    public Point getLeft() {
        return new Point(0, 0);
    }
    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        if (rectProvider == null) {
            // The provider holds the viewer, title and bottom panel only weakly and computes a
            // fresh rectangle on each request.
            rectProvider = new SegmentRectProvider(this, titleViewer, bottomViewer);
        }
        return rectProvider;
    }
    @Override
    public Point getRight() {
        return new Point(0, 0);
    }
    @Override
    public Point getTop() {
        return new Point(0, 0);
    }
    @Override
    public void injectView() {
        // Shares the lazily created injector with injectViewToSubViewer, so whichever runs first
        // creates it.
        if(viewInjector == null){
            viewInjector = RouteSegmentBrowseViewerAspect.getInstance().createInjectViewListener(this);
        }
       viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer(){
        if(viewInjector == null){
            viewInjector = RouteSegmentBrowseViewerAspect.getInstance().createInjectViewListener(this);
        }
       viewInjector.injectViewToSubViewer();
    }

    public View getTitleView() {
        return this.titleViewer.getContentView();
    }

    @Override
    public boolean onBackPressed() {
        return pageViewer.onBackPressed();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        // The route overlay is refreshed, then the arrow overlays loaded in appear are removed.
        NaviOverlayManager.getInstance().refreshRouteOverlay();
        // 移除路线压盖物
        RouteOverlayManager.getInstance().clearArrows();
    }


    @Override
    public void preSubUse() {
        // Landscape is turned off for the title before the base class prepares its sub-viewers.
        titleViewer.setLandscapeEnabled(false);
        super.preSubUse();
    }

    @Override
    public void hideBottomMenu() {
    }
    /**
     * 可以区提供关联的相关View状态和坐标信息，提供给自缩放地图的pan-zoom使用。
     */
    private class SegmentRectProvider implements ViewAlignmentShifter.RectProvider {
        /**
         * Weak references let these viewers be collected while the shifter still holds the
         * provider; getRect then returns null.
         */
        private final WeakReference<RouteSegmentBrowseViewer> segmentRef;
        private final WeakReference<TitleViewer> titleRef;
        private final WeakReference<RouteSegmentBrowseBottomViewer> bottomRef;
        @Override
        public Rect getRect() {
            RouteSegmentBrowseViewer segment = segmentRef.get();
            TitleViewer title = titleRef.get();
            RouteSegmentBrowseBottomViewer bottom = bottomRef.get();
            if(segment==null || title==null || bottom == null){
                return null;
            }
            // Starts from the viewer's visible screen rectangle and trims away the panels. Example
            // in portrait: content (0,0,1080,1920), title bottom 150 and segment panel top 1600
            // give (0,150,1080,1600). In landscape the segment panel trims from the left instead
            // of the bottom.
            Rect result = new Rect();
            Rect temp = new Rect();
            segment.getContentView().getGlobalVisibleRect(temp);
            result.set(temp);
            if(title.getLayoutName().equals("layout_portrait")){
                title.getContentView().getGlobalVisibleRect(temp);
                result.top = temp.bottom;
            }
            bottom.getContentView().getGlobalVisibleRect(temp);
            if(bottom.getLayoutName().equals("layout_landscape")){
                
                result.left = temp.right;
                
            }else{
                result.bottom = temp.top;
            }
            //标注面板显示的时候，去掉底部或者左边的高度。
            AnnotationPanelViewer  vewier= BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);
            View annotationPanelView = null;
            if (vewier != null) {
                annotationPanelView = vewier.getContentView();
            }
            boolean showAnnotationPanel = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
            if(Log.isLoggable(LogTag.MAP, Log.VERBOSE)){
                Log.d(LogTag.MAP, " -->> " + ", before result = " + result + ", annotationPanelView = " + annotationPanelView + ", showAnnotationPanel = " + showAnnotationPanel);
            }
            // An open annotation bubble trims the rectangle further: from the left when its viewer
            // is not in portrait, from the bottom otherwise. A missing panel viewer leaves the
            // rectangle as it is.
            if (annotationPanelView != null) {
                annotationPanelView.getGlobalVisibleRect(temp);
                if (showAnnotationPanel) {
                    if (vewier.isNotPortrait()) {
                        result.left = temp.right;
                    } else {
                        result.bottom = temp.top;
                    }
                }
            }
            result.left+= RouteSegmentBrowseViewer.this.getLeft().x;
            result.top+=RouteSegmentBrowseViewer.this.getTop().y;
            
            result.right-= RouteSegmentBrowseViewer.this.getRight().x;
            result.bottom-= RouteSegmentBrowseViewer.this.getButton().y;
            return result;
        }
        private SegmentRectProvider(RouteSegmentBrowseViewer segment, TitleViewer title, RouteSegmentBrowseBottomViewer bottom) {
            segmentRef = new WeakReference<RouteSegmentBrowseViewer>(segment);
            titleRef = new WeakReference<TitleViewer>(title);
            bottomRef = new WeakReference<RouteSegmentBrowseBottomViewer>(bottom);
        }
    }
    /**
     * 响应地图自缩放事件
     */
    private class ShifterEventListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
        @Override
        public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
            // Only the most recently registered listener acts. It clears the field and then
            // handles a single event, so later events are ignored even when this one fails.
            if (shifterListener == this) {
                shifterListener = null;
                // Refocuses on the segment the bottom pager currently shows, not necessarily the
                // one selected when the listener was registered.
                showSegmentOnMap(bottomViewer.getCurrentIndex());
            }
        }
    }
}

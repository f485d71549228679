/*
 * Supplies, through AspectJ weaving, the setup that RouteSegmentBrowseViewer needs: layout
 * settings, view lookups, shared sub-viewers and event subscriptions. Two mixins give the viewer
 * an AnnotationReader and an InjectViewListener. The reader answers annotation queries from the
 * static viewerSetting through annotationOf. The listener finds the divider and hands the title
 * and bottom regions of the content view to sub-viewers. After each viewer constructor,
 * onViewerInitialization fills any null sub-viewer fields, reusing shared ones from BasicManager
 * or creating and registering them, then subscribes the viewer to five event ids through
 * EventManager.
 */
package com.ellaza.android.viewer.segmentbrowse;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.groupnavi.ButtonViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteSegmentBrowseViewerAspect {
    /**
     * 注入实体
     */
    public static RouteSegmentBrowseViewerAspect instance = null;

    /**
     * Holds whatever init threw, so getInstance can attach it as the cause instead of losing it.
     */
    private static Throwable initError;

    static {
        // Any Throwable from init is caught here, so class loading itself does not fail; instance
        // then stays null and getInstance throws later.
        try {
            init();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * Stands in for a ViewerSetting annotation: flag and cacheData are 0 and no layout classes or
     * Layout entries are given, so layout comes only from layoutIds.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return RouteSegmentBrowseViewerAspect.SettingAnnotation.class;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{};
        }

        @Override
        public int[] layoutIds() {
            // Two layout resource ids, the second with a _land suffix; the order is kept as
            // written.
            return new int[]{
                    R.layout.lay_route_segment_browse,
                    R.layout.lay_route_segment_browse_land,
            };
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };


    /**
     * Fetched once at class load; basicManager holds the sub-viewers reused across viewers,
     * eventManager receives the event registrations made after each construction.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * 初始化实体
     */
    private static void init() {
        // Runs from the static block, before the static fields declared further down are assigned,
        // so it must not touch viewerSetting or the managers.
        instance = new RouteSegmentBrowseViewerAspect();
    }

    /**
     * 获取注入实体
     *
     * @return 注入实体
     */
    public static RouteSegmentBrowseViewerAspect getInstance() {
        // A null instance means init did not complete; the stored initError, possibly null,
        // becomes the exception's cause.
        if (null == instance) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewerAspect", initError);
        }
        return instance;
    }

    /**
     * 根据传入注解类型,返回注解的实例
     *
     * @param annoType 需要获取的注解类型
     * @param <T>      泛型
     * @return 注解的实例
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T annotationOf(Class<T> annoType) {
        // Dispatches on the hash of the requested annotation's class name; exactly one hash is
        // recognized, and it yields viewerSetting cast to T.
        switch (annoType.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        // Every other annotation type gets null, so callers must cope with a missing annotation.
        return null;
    }

    /**
     * 检查注入实体是否已初始化
     *
     * @return 注入状态
     */
    public static boolean isInstanceReady() {
        // Lets callers test readiness without provoking the exception thrown by getInstance.
        return instance != null;
    }

    /**
     * 注入注解资源
     *
     * @param target 目标实例
     * @return 注解资源实例
     */
    @DeclareMixin("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer")
    AnnotationReader createAnnotationSource(RouteSegmentBrowseViewer target) {
        // Woven into RouteSegmentBrowseViewer so the viewer itself serves as an AnnotationReader;
        // target is not used, since every lookup goes to the static annotationOf.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return RouteSegmentBrowseViewerAspect.annotationOf(annoType);
            }
        };
    }

    /**
     * 注入控件
     *
     * @param target 目标实例
     * @return view注入实例
     */
    @DeclareMixin("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer")
    InjectViewListener createInjectViewListener(RouteSegmentBrowseViewer target) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Searches the viewer's content view as it is at call time, so the call must come
                // after that view has been created.
                ViewFinder viewFinder = new ViewFinder(target.getContentView());
                // The divider is the only view this viewer keeps for itself; the title and bottom
                // regions are handed to sub-viewers below.
                target.divider = viewFinder.findViewById(R.id.route_segment_browse_divider, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(target.getContentView());
                // Each sub-viewer is bound to its region only when set; a null field simply leaves
                // that region unassigned.
                if (target.titleViewer != null) {
                    target.titleViewer.useByAssignment(target, viewFinder.findViewById(R.id.route_segment_browse_title, 0));
                }
                if (target.bottomViewer != null) {
                    target.bottomViewer.useByAssignment(target, viewFinder.findViewById(R.id.id_route_browse_segment_bottom, 0));
                }
            }
        };
    }

    /**
     * 设置观察者
     *
     * @param joinPoint 切面实体
     */
    @After("initialization(com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer.new(..))")
    public void onViewerInitialization(JoinPoint joinPoint) {
        // Runs once after each RouteSegmentBrowseViewer constructor completes; getThis is the
        // newly built viewer.
        RouteSegmentBrowseViewer viewer = (RouteSegmentBrowseViewer) joinPoint.getThis();
        // Fields already set by the constructor are kept; only nulls get defaults. The title and
        // bottom viewers are new per instance, unlike the shared ones that follow.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.bottomViewer == null) {
            viewer.bottomViewer = new RouteSegmentBrowseBottomViewer();
        }
        // 共享的子viewer优先从BasicManager中获取,不存在时创建并登记
        if (viewer.routeSummaryViewer == null) {
            // Example: the first viewer built finds no MapTrafficSwitchIconViewer in basicManager,
            // creates one and stores it; a second viewer then receives that same object, so both
            // share its state.
            MapTrafficSwitchIconViewer mapTrafficViewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
            if (mapTrafficViewer == null) {
                mapTrafficViewer = new MapTrafficSwitchIconViewer();
                basicManager.putViewer(mapTrafficViewer);
            }
            viewer.routeSummaryViewer = mapTrafficViewer;
        }
        if (viewer.bottomInfoViewer == null) {
            MapLocationIconViewer mapLocationViewer = basicManager.getViewer(MapLocationIconViewer.class);
            if (mapLocationViewer == null) {
                mapLocationViewer = new MapLocationIconViewer();
                basicManager.putViewer(mapLocationViewer);
            }
            viewer.bottomInfoViewer = mapLocationViewer;
        }
        if (viewer.guideViewer == null) {
            MapPlottingScaleViewer mapPlottingScaleViewer = basicManager.getViewer(MapPlottingScaleViewer.class);
            if (mapPlottingScaleViewer == null) {
                mapPlottingScaleViewer = new MapPlottingScaleViewer();
                basicManager.putViewer(mapPlottingScaleViewer);
            }
            viewer.guideViewer = mapPlottingScaleViewer;
        }
        if (viewer.controlViewer == null) {
            MapZoomIconViewer controlViewer = basicManager.getViewer(MapZoomIconViewer.class);
            if (controlViewer == null) {
                controlViewer = new MapZoomIconViewer();
                basicManager.putViewer(controlViewer);
            }
            viewer.controlViewer = controlViewer;
        }
        if (viewer.rulerViewer == null) {
            MapStatusBarViewer mapStatusBarViewer = basicManager.getViewer(MapStatusBarViewer.class);
            if (mapStatusBarViewer == null) {
                mapStatusBarViewer = new MapStatusBarViewer();
                basicManager.putViewer(mapStatusBarViewer);
            }
            viewer.rulerViewer = mapStatusBarViewer;
        }
        if (viewer.groupNaviViewer == null) {
            ButtonViewer buttonViewer = basicManager.getViewer(ButtonViewer.class);
            if (buttonViewer == null) {
                buttonViewer = new ButtonViewer();
                basicManager.putViewer(buttonViewer);
            }
            viewer.groupNaviViewer = buttonViewer;
        }
        if (viewer.naviViewer == null) {
            GroupMessageIconViewer groupMessageViewer = basicManager.getViewer(GroupMessageIconViewer.class);
            if (groupMessageViewer == null) {
                groupMessageViewer = new GroupMessageIconViewer();
                basicManager.putViewer(groupMessageViewer);
            }
            viewer.naviViewer = groupMessageViewer;
        }
        if (viewer.pageViewer == null) {
            AnnotationPanelViewer pageViewer = basicManager.getViewer(AnnotationPanelViewer.class);
            if (pageViewer == null) {
                pageViewer = new AnnotationPanelViewer();
                basicManager.putViewer(pageViewer);
            }
            viewer.pageViewer = pageViewer;
        }
        // One registration per constructed viewer. When any event id listed in the trigger fires,
        // the receiver's doInvoke is called with the viewer captured here.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteSegmentBrowseViewer>(
                (RouteSegmentBrowseViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(RouteSegmentBrowseViewer target) {
                // handleEvents gets no event data from this call; it runs with the viewer passed
                // in at registration.
                target.handleEvents();
            }
        }, new PageTrigger() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                // The five event ids that wake the viewer; receiveFlag 0 and an empty page list go
                // with them.
                return new int[]{
                        R.id.event_group_new_voice_data,
                        R.id.event_navi_track_change,
                        R.id.event_electron_track_change,
                        R.id.event_navi_walk_change,
                        R.id.event_map_annotation_panel_operation
                };
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[]{};
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                // Returns a marker type with no members; it only tags this trigger, as
                // SettingAnnotation tags viewerSetting.
                return RouteSegmentBrowseViewerAspect.EventAnnotation.class;
            }
        });
    }

    // Marker types returned from annotationType().
    @interface SettingAnnotation {
    }
    @interface EventAnnotation {
    }
}

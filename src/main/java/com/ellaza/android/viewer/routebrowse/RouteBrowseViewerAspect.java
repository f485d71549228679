/*
 * Wires each RouteBrowseViewer into the viewer framework through AspectJ, supplying its layout
 * setting, its view binding, its child viewers and its event subscriptions. Mixins give the viewer
 * an AnnotationReader backed by the static viewerSetting. They also give it an InjectViewListener
 * that binds the landscape panel and restriction views and attaches the bottom and title child
 * viewers to their views. After each constructor, registerEventListeners fills null child fields.
 * Dialogs and route viewers are created new per viewer, while map icons, the status bar, group
 * panels and the back handler are fetched from basicManager by class and created and stored there
 * only when absent. It then registers five receivers with the shared EventManager, two of which
 * override isReady to depend on isAttached().
 */
package com.ellaza.android.viewer.routebrowse;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer;
import com.ellaza.android.viewer.groupnavi.MapGroupUserFullViewIconViewer;
import com.ellaza.android.viewer.groupnavi.SharePopupViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.route.PreferenceSetViewer;
import com.ellaza.android.viewer.route.RouteModeViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.annotation.After;

/**
 * A single aspect object is created by the static initializer; all per-viewer objects come from
 * the mixin factories and the constructor advice.
 */
@Aspect
public class RouteBrowseViewerAspect {

    /**
     * Same shape as the bottom viewer's setting but with its own three layouts and cacheData 1;
     * every value is a constant shared by all viewers.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return BrowseViewerSettingType.class;
        }

        @Override
        public int[] layoutIds() {
            // A new array is returned on each call, so callers cannot alter the ids seen by later
            // callers.
            return new int[]{R.layout.lay_route_browse, R.layout.lay_route_browse_land,
                    R.layout.lay_route_browse_square};
        }

        @Override
        public int cacheData() {
            return 1;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Set by the static initializer and left null when construction threw, in which case initError
     * holds the cause that getInstance reports.
     */
    public static RouteBrowseViewerAspect instance = null;
    private static Throwable initError;

    static {
        try {
            // Catching Throwable keeps class loading from failing; the error is reported later by
            // getInstance rather than here.
            initInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static void initInstance() {
        instance = new RouteBrowseViewerAspect();
    }

    /**
     * Never returns null: a missing instance becomes NoAspectBoundException carrying initError as
     * its cause.
     */
    public static RouteBrowseViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Matches the requested type by the hash code of its class name, using the same constant as
     * the bottom viewer's lookup; the single case returns viewerSetting and all other types get
     * null.
     */
    public static <T extends Annotation> T findAnnotation(final Class<T> annoClass) {
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;

        }
        return null;
    }

    /**
     * Allows checking for a failed initialization without catching the exception thrown by
     * getInstance.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }


    /**
     * 初始化注解读取器
     */
    @DeclareMixin("com.ellaza.android.viewer.routebrowse" +
            ".RouteBrowseViewer")
    AnnotationReader createAnnotationHolder(final RouteBrowseViewer viewer) {
        // Created once per viewer by AspectJ; the reader holds no state of its own and delegates
        // every lookup to findAnnotation.
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(final Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * 初始化视图注入监听器
     */
    @DeclareMixin("com.ellaza.android.viewer.routebrowse" +
            ".RouteBrowseViewer")
    InjectViewListener createInjectViewListener(final RouteBrowseViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Each ViewFinder is built from the current getContentView(), so the content view
                // must exist before injection runs.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // 查找横屏左区域
                viewer.landLeftPanel = finder.findViewById(R.id.route_browse_land_left_panel, 0);

                // 查找限行相关
                viewer.timeText = (TextView) finder.findViewById(R.id.tv_time, 0);
                // The casts to TextView and ConstraintLayout throw ClassCastException if the found
                // view has another type, while a null result passes through.
                viewer.showDetailText = (TextView) finder.findViewById(R.id.tv_show_detail, 0);
                viewer.warningText = (TextView) finder.findViewById(R.id.tv_waring_text, 0);
                viewer.restrictionPanel = (ConstraintLayout) finder.findViewById(R.id.restriction_panel, 0);

            }

            @Override
            public void injectViewToSubViewer() {
                // Only bottomViewer and titleViewer are handed views here; the other children
                // filled in registerEventListeners are not bound by this method.
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                // Both fields are set at construction by registerEventListeners, so these checks
                // pass unless the fields are later set back to null.
                if (viewer.bottomViewer != null) {
                    View v = finder.findViewById(R.id.id_route_browse_bottom, 0);
                    viewer.bottomViewer.useByAssignment(viewer, v);
                }

                if (viewer.titleViewer != null) {
                    View v = finder.findViewById(R.id.id_route_brose_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, v);
                }
            }
        };
    }

    /**
     * Runs after each RouteBrowseViewer constructor, so values set by the constructor are kept and
     * only null fields receive defaults.
     */
    @After("initialization(com.ellaza.android.viewer.routebrowse.RouteBrowseViewer.new(..))")
    public void registerEventListeners(final JoinPoint context) {
        RouteBrowseViewer viewer = (RouteBrowseViewer) context.getThis();

        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.bottomViewer == null) {
            // Constructing this RouteBrowseBottomViewer triggers its own constructor advice in
            // RouteBrowseBottomViewerAspect, which fills that viewer's children and registers its
            // three receivers.
            viewer.bottomViewer = new RouteBrowseBottomViewer();
        }

        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }

        if (viewer.routeViewer == null) {
            viewer.routeViewer = new RouteModeViewer();
        }

        if (viewer.itemDetailViewer == null) {
            // A new object, distinct from the detail viewer the bottom viewer's advice creates for
            // its own detailViewer field.
            viewer.itemDetailViewer = new RouteBrowseBottomItemDetailViewer();
        }

        if (viewer.routeSettingViewer == null) {
            viewer.routeSettingViewer = new PreferenceSetViewer();
        }

        if (viewer.titleTopPanel == null) {
            // Lookup-or-create: take the instance basicManager holds for this class and, only when
            // it returns null, create one and putViewer it, so later lookups by class can find it.
            MapTrafficSwitchIconViewer l = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
            if (l == null) {
                l = new MapTrafficSwitchIconViewer();
                basicManager.putViewer(l);
            }
            viewer.titleTopPanel = l;
        }

        if (viewer.bottomLeftPanel == null) {
            MapZoomIconViewer l = basicManager.getViewer(MapZoomIconViewer.class);
            if (l == null) {
                l = new MapZoomIconViewer();
                basicManager.putViewer(l);
            }
            viewer.bottomLeftPanel = l;
        }

        if (viewer.mapPanel == null) {
            // The same lookup-or-create steps repeat for each map icon, status bar and group panel
            // field below; only the class and target field differ.
            MapLocationIconViewer l = basicManager.getViewer(MapLocationIconViewer.class);
            if (l == null) {
                l = new MapLocationIconViewer();
                basicManager.putViewer(l);
            }
            viewer.mapPanel = l;
        }

        if (viewer.sidePanel == null) {
            MapPlottingScaleViewer l = basicManager.getViewer(MapPlottingScaleViewer.class);
            if (l == null) {
                l = new MapPlottingScaleViewer();
                basicManager.putViewer(l);
            }
            viewer.sidePanel = l;
        }

        if (viewer.statusBarViewer == null){
            MapStatusBarViewer l =  basicManager.getViewer(MapStatusBarViewer.class);
            if (l == null){
                l = new MapStatusBarViewer();
                basicManager.putViewer(l);
            }
            viewer.statusBarViewer = l;
        }

        if (viewer.groupNaviPanelA == null){
            MapGroupUserFullViewIconViewer l = basicManager.getViewer(MapGroupUserFullViewIconViewer.class);
            if (l == null){
                l = new MapGroupUserFullViewIconViewer();
                basicManager.putViewer(l);
            }
            viewer.groupNaviPanelA = l;
        }

        if (viewer.groupNaviPanelB == null){
            ButtonViewer l = basicManager.getViewer(ButtonViewer.class);
            if (l == null){
                l = new ButtonViewer();
                basicManager.putViewer(l);
            }
            viewer.groupNaviPanelB = l;
        }

        if (viewer.groupNaviPanelC == null){
            GroupMessageIconViewer l = basicManager.getViewer(GroupMessageIconViewer.class);
            if (l == null){
                l = new GroupMessageIconViewer();
                basicManager.putViewer(l);
            }
            viewer.groupNaviPanelC = l;
        }


        if (viewer.groupDialog == null){
            // Popups are created per viewer instead of being looked up through basicManager, so
            // each viewer owns its own dialogs.
            viewer.groupDialog = new GroupNaviGuidePopupViewer();
        }

        if (viewer.shareGuideDialog == null){
            viewer.shareGuideDialog = new SharePopupViewer();
        }

        if (viewer.backHandler == null){
            // backHandler is typed by role but filled with the shared AnnotationPanelViewer, using
            // the same lookup-or-create steps as the panels above.
            AnnotationPanelViewer annotationPanelViewer = basicManager.getViewer(AnnotationPanelViewer.class);
            if (annotationPanelViewer == null){
                annotationPanelViewer = new AnnotationPanelViewer();
                basicManager.putViewer(annotationPanelViewer);
            }
            viewer.backHandler = annotationPanelViewer;
        }


        // Each of the five receivers is built with context.getThis(), the same object as viewer
        // above, and paired with a PageTrigger whose value() lists its event ids.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseViewer>(
                (RouteBrowseViewer) context.getThis()) {

            @Override
            protected boolean isReady(final RouteBrowseViewer viewer) {
                // Overriding isReady ties this receiver to the viewer's attached state, unlike the
                // three receivers here that do not override it.
                return viewer.isAttached();
            }

            @Override
            protected void doInvoke(final RouteBrowseViewer viewer) {
                // Walk change also appears in the next trigger, so one walk-change event calls
                // both onNaviWalkChanged and onEventChanged on this viewer.
                viewer.onNaviWalkChanged();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return BrowseWalkChangeTrigger.class;
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_walk_change};
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                // This trigger and the new-route trigger return receiveFlag 2; the other three
                // return 0.
                return 2;
            }

        });

        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseViewer>(
                (RouteBrowseViewer) context.getThis()) {

            @Override
            protected void doInvoke(final RouteBrowseViewer viewer) {
                viewer.onEventChanged();
            }
        }, new PageTrigger() {

            @Override
            public int[] value() {
                // Six ids share onEventChanged; walk change and annotation-panel operation also
                // appear in the bottom viewer's trigger for its own onEventChanged.
                return new int[]{R.id.event_navi_walk_change, R.id.event_group_info_change,R.id.event_map_annotation_panel_operation,R.id.event_group_new_voice_data,R.id.event_navi_track_change,R.id.event_electron_track_change};
            }


            @Override
            public Class<? extends Annotation> annotationType() {
                return BrowseEventChangedTrigger.class;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });

        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseViewer>(
                (RouteBrowseViewer) context.getThis()) {

            @Override
            protected boolean isReady(final RouteBrowseViewer viewer) {
                // Like the walk-change receiver, this one depends on isAttached() for readiness.
                return viewer.isAttached();
            }

            @Override
            protected void doInvoke(final RouteBrowseViewer viewer) {
                // On a new route this viewer runs onGroupNaviChanged, while its bottom viewer runs
                // refreshRoutes for the same event id.
                viewer.onGroupNaviChanged();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return BrowseNewRouteTrigger.class;
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_new_route};
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 2;
            }

        });

        // 监听限行面板隐藏
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseViewer>((RouteBrowseViewer) context.getThis()) {

                                           @Override
                                           protected void doInvoke(RouteBrowseViewer viewer) {
                                               // The restriction panel hide event and the
                                               // restriction data update event each map one id to
                                               // one handler, and neither receiver overrides
                                               // isReady.
                                               viewer.onRestrictionPanelClose();
                                           }
                                       }, new PageTrigger() {

                                           @Override
                                           public Class<? extends Annotation> annotationType() {
                                               return BrowseRestrictionPanelHideTrigger.class;
                                           }

                                           @Override
                                           public int[] value() {
                                               return new int[]{R.id.event_restriction_panel_hide};
                                           }

                                           @Override
                                           public PageMapping[] page() {
                                               return new PageMapping[0];
                                           }

                                           @Override
                                           public int receiveFlag() {
                                               return 0;
                                           }
                                       }
        );


        //监听限行数据更新
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseViewer>((RouteBrowseViewer) context.getThis()) {

                                           @Override
                                           protected void doInvoke(RouteBrowseViewer viewer) {
                                               // Restriction data updates call showRestrictionTip,
                                               // which works with the restriction views bound in
                                               // injectView.
                                               viewer.showRestrictionTip();
                                           }
                                       }, new PageTrigger() {

                                           @Override
                                           public Class<? extends Annotation> annotationType() {
                                               return BrowseRestrictionDataUpdateTrigger.class;
                                           }

                                           @Override
                                           public int[] value() {
                                               return new int[]{R.id.event_restriction_data_update};
                                           }

                                           @Override
                                           public PageMapping[] page() {
                                               return new PageMapping[0];
                                           }

                                           @Override
                                           public int receiveFlag() {
                                               return 0;
                                           }
                                       }
        );

    }

    // Marker types returned from annotationType().
    @interface BrowseViewerSettingType {
    }
    @interface BrowseWalkChangeTrigger {
    }
    @interface BrowseEventChangedTrigger {
    }
    @interface BrowseNewRouteTrigger {
    }
    @interface BrowseRestrictionPanelHideTrigger {
    }
    @interface BrowseRestrictionDataUpdateTrigger {
    }
}

/*
 * Connects a navigation settings viewer to the annotation-driven view framework through AspectJ. A
 * single aspect instance is created at class load. It supplies a ViewerSetting built in code with
 * two layout ids, and mixes an AnnotationReader and an InjectViewListener into the viewer. It also
 * fills the viewer's sub-viewer fields after its constructor runs. The inject listener finds views
 * in the viewer's content view, forwards clicks on four route-preference items to the viewer's
 * onClick, stores view references on the viewer, and then binds each non-null sub-viewer to its
 * container view.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviSettingViewerAspect {
    /**
     * Assigned once by the static block at class load; it stays null only if the constructor
     * threw, and then aspectOf reports initError as the cause.
     */
    public static NaviSettingViewerAspect instance = null;

    /**
     * Annotation object built in code and handed out by findAnnotation; only layoutIds carries
     * data, while layouts and layoutClasses are empty arrays and cacheData and flag are 0.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            // Reports the nested marker type NaviSettingViewerSetting rather than
            // ViewerSetting.class, so checks on annotationType() see that marker.
            return NaviSettingViewerSetting.class;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int[] layoutIds() {
            // The inject listener searches both layouts with the same ids, so an id missing from
            // either one leaves its viewer field null whenever that layout is in use.
            return new int[]{R.layout.lay_navi_setting, R.layout.lay_land_navi_setting};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Keeps the failure from createInstance so that aspectOf can pass it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps class initialization from failing; the error surfaces later, on
        // the first aspectOf call.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new NaviSettingViewerAspect();
    }

    /**
     * Reads instance into a local once, so the null check and the return see the same value; it
     * throws instead of returning null.
     */
    public static NaviSettingViewerAspect aspectOf() {
        NaviSettingViewerAspect current = instance;
        if (current == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NaviSettingViewerAspect", initError);
        }
        return current;
    }

    /**
     * Matches the requested class by the hash of its name only. One hash value yields
     * viewerSetting, cast to T without a runtime check, and every other class yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
            default:
                return null;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * The reader ignores its viewer argument and defers to the static findAnnotation, so all
     * viewer instances share the one viewerSetting.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.NaviSettingViewer")
    AnnotationReader createAnnotationReader(final NaviSettingViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return NaviSettingViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    /**
     * Each listener method builds a fresh ViewFinder over viewer.getContentView(), so lookups run
     * against whichever layout is the content view at call time.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.NaviSettingViewer")
    InjectViewListener createInjectViewListener(final NaviSettingViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // A null result means the current layout lacks the id, and the click listener is
                // skipped instead of failing.
                View congView = viewFinder.findViewById(R.id.navi_set_cong, 0);
                if (congView != null) {
                    // All four listeners pass the clicked view unchanged to viewer.onClick, so the
                    // click handling for these items is the viewer's onClick.
                    congView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View avoidHighView = viewFinder.findViewById(R.id.navi_set_avoid_high, 0);
                if (avoidHighView != null) {
                    avoidHighView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View moneyView = viewFinder.findViewById(R.id.navi_set_money, 0);
                if (moneyView != null) {
                    moneyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View highView = viewFinder.findViewById(R.id.navi_set_high, 0);
                if (highView != null) {
                    highView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }

                // This id comes from the com.ellaza.violation R class, not the app's own R. The
                // fields below are assigned without checks, so each is null in a layout that lacks
                // its id.
                viewer.parentView = viewFinder.findViewById(com.ellaza.violation.R.id.parent, 0);
                // Repeats the lookups made above, so these four fields refer to the same views
                // that just received click listeners.
                viewer.congView = viewFinder.findViewById(R.id.navi_set_cong, 0);
                viewer.avoidHighView = viewFinder.findViewById(R.id.navi_set_avoid_high, 0);
                viewer.moneyView = viewFinder.findViewById(R.id.navi_set_money, 0);
                //		公路
                viewer.highView = viewFinder.findViewById(R.id.navi_set_high, 0);
                //		抬头
                viewer.hudText = viewFinder.findViewById(R.id.tv_navi_set_hud, 0);
                //		更多
                viewer.moreText = viewFinder.findViewById(R.id.tv_navi_set_more, 0);
                //		聊天
                viewer.chatAutoPlayDivider = viewFinder.findViewById(R.id.navi_setting_chat_auto_play_divider, 0);
                //		抬头
                viewer.hudEntry = viewFinder.findViewById(R.id.navi_setting_hud, 0);
                // closeView and the entry fields below are only stored; this method attaches no
                // listener to them.
                viewer.closeView = viewFinder.findViewById(R.id.navi_setting_close, 0);
                //		更多
                viewer.moreEntry = viewFinder.findViewById(R.id.navi_setting_more, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Binds each non-null sub-viewer to its container view and passes the parent
                // viewer along; a container id absent from the layout is passed on as null.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                if (viewer.alongSearchViewer != null) {
                    viewer.alongSearchViewer.useByAssignment(viewer, viewFinder.findViewById(R.id.navi_setting_along_search, 0));
                }
                if (viewer.eyeModeSelector != null) {
                    viewer.eyeModeSelector.useByAssignment(viewer, viewFinder.findViewById(R.id.navi_setting_eye, 0));
                }
                if (viewer.broadcastModeSelector != null) {
                    viewer.broadcastModeSelector.useByAssignment(viewer, viewFinder.findViewById(R.id.navi_set_broadcast_mode, 0));
                }
                if (viewer.dayNightModeSelector != null) {
                    viewer.dayNightModeSelector.useByAssignment(viewer, viewFinder.findViewById(R.id.navi_set_day_night_mode, 0));
                }
                //聊天语音播报开关按钮
                if (viewer.chatAutoPlayViewer != null) {
                    viewer.chatAutoPlayViewer.useByAssignment(viewer, viewFinder.findViewById(R.id.navi_set_chat_auto_play, 0));
                }
            }
        };
    }

    /**
     * After advice on the viewer's constructor. It fills only the sub-viewer fields the
     * constructor left null and keeps any already set, so injectViewToSubViewer finds all five in
     * place once construction has finished.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.navi.NaviSettingViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) { //构造函数切面
        NaviSettingViewer target = (NaviSettingViewer) joinPoint.getThis();
        if (target.alongSearchViewer == null) {
            target.alongSearchViewer = new BottomGuideViewer();
        }
        if (target.eyeModeSelector == null) {
            target.eyeModeSelector = new SegmentedBarViewer();
        }
        if (target.broadcastModeSelector == null) {
            target.broadcastModeSelector = new SegmentedBarViewer();
        }
        if (target.dayNightModeSelector == null) {
            target.dayNightModeSelector = new SegmentedBarViewer();
        }
        if (target.chatAutoPlayViewer == null) {
            target.chatAutoPlayViewer = new SimpleItemViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface NaviSettingViewerSetting {
    }
}

/*
 * Backs NaviSwitchRoutePanel with AspectJ pieces: a singleton made at class load, a ViewerSetting
 * naming the panel's two layouts, an annotation reader and an inject listener that the panel
 * creates on demand, and constructor advice. The advice registers two receivers with EventManager.
 * Through them the route-change event reaches onRouteExplorerChange and the annotation-panel event
 * reaches onAnnotationPanelOperation. The inject listener casts four views found in the panel's
 * content view into the panel's fields.
 */
package com.ellaza.android.viewer.navicenter;

import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviSwitchRoutePanelAspect {
    /**
     * Set by the static block; it is null only when construction threw, and then aspectOf throws
     * with initError attached.
     */
    public static NaviSwitchRoutePanelAspect instance = null;

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return NaviSwitchRoutePanelAspectSetting.class;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.layout_navi_switch_route_panel, R.layout.layout_land_navi_switch_route_panel};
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
     * Holds the Throwable from createInstance for use as the cause in aspectOf.
     */
    private static Throwable initError;

    static {
        // Catching Throwable lets the class load even when creation fails.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new NaviSwitchRoutePanelAspect();
    }

    /**
     * Reads instance once, then returns it or throws NoAspectBoundException.
     */
    public static NaviSwitchRoutePanelAspect aspectOf() {
        NaviSwitchRoutePanelAspect current = instance;
        if (current == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NaviSwitchRoutePanelAspect", initError);
        }
        return current;
    }

    /**
     * Compares only the hash of the requested class name, against the same constant used by
     * NaviSettingViewerAspect; a match returns viewerSetting cast to T, anything else returns
     * null.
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
     * The reader ignores the panel and defers to findAnnotation, so every panel shares one
     * setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.NaviSwitchRoutePanel")
    AnnotationReader createAnnotationReader(final NaviSwitchRoutePanel viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return NaviSwitchRoutePanelAspect.findAnnotation(annotationClass);
            }
        };
    }

    /**
     * The casts are checked at run time. A view of another type at one of these ids throws
     * ClassCastException, while a missing id stores null.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.NaviSwitchRoutePanel")
    InjectViewListener createInjectViewListener(final NaviSwitchRoutePanel viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                viewer.decorView = (ConstraintLayout) viewFinder.findViewById(R.id.rl_routeSwitchInfoDecorView, 0);
                viewer.wayRoadNameView = (TextView) viewFinder.findViewById(R.id.tv_wayRoadName, 0);
                viewer.timeDistanceView = (TextView) viewFinder.findViewById(R.id.tv_timeDistanceComparisonInfo, 0);
                viewer.closeView = (ImageView) viewFinder.findViewById(R.id.iv_closeRoadSwitchInfoView, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());
            }
        };
    }

    /**
     * After advice on the panel's constructor, which the constructor also calls directly. It
     * registers two receivers, and each one holds the panel and pairs one event id in value() with
     * the panel method that doInvoke calls.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.navi.NaviSwitchRoutePanel.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        NaviSwitchRoutePanel target = (NaviSwitchRoutePanel) joinPoint.getThis();
        // Route-change receiver; its event id is the same one on the panel's onRouteExplorerChange
        // @PageTrigger.
        eventManager.storeMonitorEvent(
            new ViewerEventReceiver<NaviSwitchRoutePanel>((NaviSwitchRoutePanel) joinPoint.getThis()) {
                @Override
                protected void doInvoke(NaviSwitchRoutePanel viewer) {
                    viewer.onRouteExplorerChange();
                }
            }, new PageTrigger() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    // Each trigger reports its own nested marker type from annotationType().
                    return RouteChangeEvent.class;
                }

                @Override
                public PageMapping[] page() {
                    // Both triggers pass no page mappings and a receive flag of 0.
                    return new PageMapping[0];
                }

                @Override
                public int receiveFlag() {
                    return 0;
                }

                @Override
                public int[] value() {
                    return new int[]{R.id.event_navi_explorer_change_rode};
                }
            });
        // Second receiver: the annotation-panel event id reaches onAnnotationPanelOperation, which
        // hides the panel while a bubble is showing.
        eventManager.storeMonitorEvent(
            new ViewerEventReceiver<NaviSwitchRoutePanel>((NaviSwitchRoutePanel) joinPoint.getThis()) {
                @Override
                protected void doInvoke(NaviSwitchRoutePanel viewer) {
                    viewer.onAnnotationPanelOperation();
                }
            }, new PageTrigger() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return OperationEvent.class;
                }

                @Override
                public PageMapping[] page() {
                    return new PageMapping[0];
                }

                @Override
                public int receiveFlag() {
                    return 0;
                }

                @Override
                public int[] value() {
                    return new int[]{R.id.event_map_annotation_panel_operation};
                }
            });
    }

    // Marker types returned from annotationType().
    @interface NaviSwitchRoutePanelAspectSetting {
    }
    @interface RouteChangeEvent {
    }
    @interface OperationEvent {
    }
}

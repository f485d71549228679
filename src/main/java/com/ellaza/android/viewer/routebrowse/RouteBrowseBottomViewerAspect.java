/*
 * Wires each RouteBrowseBottomViewer into the viewer framework through AspectJ, supplying its
 * layout setting, its view binding and its event subscriptions. Mixins give each viewer an
 * AnnotationReader that answers from the shared static viewerSetting. They also give it an
 * InjectViewListener that binds click handlers, view fields and child viewers from the viewer's
 * content view. After each constructor finishes, registerEventListeners fills any null child
 * viewer with a new instance and registers three receivers with the shared EventManager. Because
 * that advice runs at construction, the children exist before injectViewToSubViewer binds them to
 * their views.
 */
package com.ellaza.android.viewer.routebrowse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.ellaza.android.view.pasteta.PastEtaView;
import com.ellaza.android.viewer.route.NavigateViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.annotation.After;

/**
 * One aspect object, made by the static initializer, serves every RouteBrowseBottomViewer;
 * per-viewer objects come only from the mixin factories and the constructor advice.
 */
@Aspect
public class RouteBrowseBottomViewerAspect {

    /**
     * Every method returns a constant, so every viewer reads the same values from this one shared
     * object.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return BottomViewerSettingType.class;
        }

        @Override
        public int[] layoutIds() {
            // A new array is built on each call, so a caller that changes the returned ids cannot
            // alter later results.
            return new int[]{R.layout.lay_route_wrap_browse, R.layout.lay_route_bottom_land,
                    R.layout.lay_route_wrap_browse_square};
        }

        @Override
        public int cacheData() {
            return 0;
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
     * Set once by the static initializer; it stays null if construction threw, which getInstance
     * and isInstanceCreated both report.
     */
    public static RouteBrowseBottomViewerAspect instance = null;
    /**
     * Holds the Throwable from a failed construction so getInstance can attach it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        try {
            // Any Throwable, errors included, is caught so class loading still completes; the
            // failure surfaces later through getInstance.
            initInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static void initInstance() {
        instance = new RouteBrowseBottomViewerAspect();
    }

    /**
     * Throws rather than returning null, so a caller never receives a missing aspect silently.
     */
    public static RouteBrowseBottomViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Matches the requested type by the hash code of its class name: the single case returns the
     * shared viewerSetting cast to T, and every other type gets null, which callers must handle.
     */
    public static <T extends Annotation> T findAnnotation(final Class<T> annoClass) {
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;

        }
        return null;
    }

    /**
     * Lets callers test for a failed static initialization without triggering the exception that
     * getInstance would throw.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }


    /**
     * 初始化注解读取器
     */
    @DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer")
    AnnotationReader createAnnotationHolder(final RouteBrowseBottomViewer viewer) {
        // AspectJ calls this factory for each target viewer, so each viewer gets its own reader,
        // but every reader delegates to the same static lookup.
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
    @DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer")
    InjectViewListener createInjectViewListener(final RouteBrowseBottomViewer viewer) {
        // Both methods build their ViewFinder from getContentView(), so the viewer's content view
        // must be set before either is called.
        return new InjectViewListener() {

            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View itemFirst = finder.findViewById(R.id.id_route_bottom_item_first, 0);
                // If the finder returns null for this id, no listener is set and binding continues
                // with the next item.
                if (itemFirst != null) {
                    itemFirst.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // All three bottom items share viewer.onClick, which receives the
                            // clicked View and can tell the items apart by it.
                            viewer.onClick(v);
                        }
                    });
                }
                View itemSecond = finder.findViewById(R.id.id_route_bottom_item_second, 0);
                if (itemSecond != null) {
                    itemSecond.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View itemThird = finder.findViewById(R.id.id_route_bottom_item_three, 0);
                if (itemThird != null) {
                    itemThird.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // The back view gets its own handler, onBackRouteClick, instead of the shared
                // onClick.
                View back = finder.findViewById(R.id.id_route_back_route, 0);
                if (back != null) {
                    back.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewer.onBackRouteClick(v);
                        }
                    });
                }
                // Results are stored without null checks: a null result casts without error, but a
                // view of another type throws ClassCastException at the cast.
                viewer.bottomItemContainer = (ViewGroup) finder.findViewById(R.id.id_route_bottom_item_container, 0);
                viewer.slidingView = finder.findViewById(R.id.sliding_view_in_browser, 0);
                viewer.preferTextView = (TextView) finder.findViewById(R.id.ldctv_prefer_for_bottom, 0);
                // Same id as the back button above, so backRouteView holds the view that received
                // the onBackRouteClick listener.
                viewer.backRouteView = finder.findViewById(R.id.id_route_back_route, 0);
                viewer.descriptionView = (TextView) finder.findViewById(R.id.id_route_description, 0);
                viewer.pastEtaView = (PastEtaView) finder.findViewById(R.id.past_eta_view, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Each child gets the viewer as parent and the view found under its id;
                // registerEventListeners fills all six at construction, so these checks pass
                // unless a field is later set back to null.
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                if (viewer.bottomItemFirst != null) {
                    View v = finder.findViewById(R.id.id_route_bottom_item_first, 0);
                    viewer.bottomItemFirst.useByAssignment(viewer, v);
                }

                if (viewer.bottomItemSecond != null) {
                    View v = finder.findViewById(R.id.id_route_bottom_item_second, 0);
                    viewer.bottomItemSecond.useByAssignment(viewer, v);
                }

                if (viewer.bottomItemThird != null) {
                    View v = finder.findViewById(R.id.id_route_bottom_item_three, 0);
                    viewer.bottomItemThird.useByAssignment(viewer, v);
                }

                if (viewer.detailViewer != null) {
                    View v = finder.findViewById(R.id.id_route_detail, 0);
                    viewer.detailViewer.useByAssignment(viewer, v);
                }

                if (viewer.startNavigateButton != null) {
                    View v = finder.findViewById(R.id.id_start_navigate, 0);
                    viewer.startNavigateButton.useByAssignment(viewer, v);
                }

                if (viewer.browseStartNavigateButton != null) {
                    View v = finder.findViewById(R.id.id_route_browse_start_navigate, 0);
                    viewer.browseStartNavigateButton.useByAssignment(viewer, v);
                }
            }
        };
    }

    /**
     * Runs after each RouteBrowseBottomViewer constructor completes, so children set by the
     * constructor are kept and defaults fill only the fields still null.
     */
    @After("initialization(com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer.new(..))")
    public void registerEventListeners(final JoinPoint context) {
        // Each receiver below calls context.getThis() again and applies the same cast.
        RouteBrowseBottomViewer viewer = (RouteBrowseBottomViewer) context.getThis();

        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.bottomItemFirst == null) {
            // Only a null slot gets a new RouteBrowseBottomItemViewer, so each item slot ends
            // non-null.
            viewer.bottomItemFirst = new RouteBrowseBottomItemViewer();
        }
        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.bottomItemSecond == null) {
            viewer.bottomItemSecond = new RouteBrowseBottomItemViewer();
        }
        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.bottomItemThird == null) {
            viewer.bottomItemThird = new RouteBrowseBottomItemViewer();
        }
        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.detailViewer == null) {
            viewer.detailViewer = new RouteBrowseBottomItemDetailViewer();
        }
        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.startNavigateButton == null) {
            viewer.startNavigateButton = new NavigateViewer();
        }
        // 如果静态依赖的子视图为空，则自行创建一个
        if (viewer.browseStartNavigateButton == null) {
            viewer.browseStartNavigateButton = new NavigateViewer();
        }

        // Each receiver is bound to this viewer and paired with a PageTrigger whose value() lists
        // the event ids it reacts to; all three triggers here return empty page mappings and
        // receiveFlag 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseBottomViewer>(
                (RouteBrowseBottomViewer) context.getThis()) {

            @Override
            protected void doInvoke(final RouteBrowseBottomViewer viewer) {
                // Walk change is also registered by RouteBrowseViewer, so a single walk-change
                // event reaches both this viewer's and its parent's handlers.
                viewer.onEventChanged();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return BottomWalkChangeTrigger.class;
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_walk_change, R.id.event_map_annotation_panel_operation};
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

        // 监听算路结果的更新
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseBottomViewer>(
                (RouteBrowseBottomViewer) context.getThis()) {

            @Override
            protected void doInvoke(final RouteBrowseBottomViewer viewer) {
                // RouteBrowseViewer listens for the same new-route id and calls
                // onGroupNaviChanged, so one event drives both refreshRoutes here and that method
                // there.
                viewer.refreshRoutes();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return BottomNewRouteTrigger.class;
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
                return new int[]{R.id.event_navi_new_route};
            }
        });
        //监听路段数据更新
        eventManager.storeMonitorEvent(new ViewerEventReceiver<RouteBrowseBottomViewer>((RouteBrowseBottomViewer) context.getThis()) {
                                           @Override
                                           protected void doInvoke(RouteBrowseBottomViewer viewer) {
                                               // Segment-filled events call onRouteChanged, a
                                               // separate path from the refreshRoutes call taken on
                                               // a new route.
                                               viewer.onRouteChanged();
                                           }
                                       }, new PageTrigger() {
                                           @Override
                                           public Class<? extends Annotation> annotationType() {
                                               return BottomSegmentFilledTrigger.class;
                                           }

                                           @Override
                                           public int[] value() {
                                               return new int[]{R.id.event_navi_segment_filled};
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
    @interface BottomViewerSettingType {
    }
    @interface BottomWalkChangeTrigger {
    }
    @interface BottomNewRouteTrigger {
    }
    @interface BottomSegmentFilledTrigger {
    }
}

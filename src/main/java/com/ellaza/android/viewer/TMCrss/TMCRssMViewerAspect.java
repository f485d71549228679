/*
 * AspectJ aspect that gives TMCRssMViewer its annotation data, view injection and start-up wiring.
 * A single instance is built in the static block, and the viewer reaches it through getInstance.
 * createAnnotations returns a reader backed by the fixed viewerSetting. createInjector binds the
 * viewer's three sub-viewer fields to views in its content view. onViewerInit runs after
 * construction, fills those fields and stores five event receivers in EventManager. Each receiver
 * pairs one viewer handler with the event ids from that handler's @PageTrigger.
 */
package com.ellaza.android.viewer.TMCrss;

import android.view.View;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCRssMViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Shared registry into which onViewerInit stores every receiver; this aspect only adds to it.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends java.lang.annotation.Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            // A fresh array on each call, so a caller editing it does not change what later calls
            // return.
            return new int[] { R.layout.lay_tmc_rss_mviewer };

        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};

        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};

        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int cacheData() {
            return 0;
        }

    };

    /**
     * Set once by the static block and left null if the constructor threw.
     */
    public static TMCRssMViewerAspect instance = null;

    /**
     * Kept so getInstance can attach the creation failure as the exception's cause.
     */
    private static Throwable initError;
    static {
        // Catching Throwable keeps a failure out of class initialization; it surfaces later, on
        // the first getInstance call.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }

    }

    private static void createInstance() {
        instance = new TMCRssMViewerAspect();

    }

    /**
     * Throws the unchecked NoAspectBoundException, carrying initError, whenever creation failed.
     * Every use from TMCRssMViewer goes through here, so that viewer cannot be built without the
     * instance.
     */
    public static TMCRssMViewerAspect getInstance() {
        if (instance == null) {
            throw new org.aspectj.lang.NoAspectBoundException(
                    "com.ellaza.android.viewer.TMCrss.TMCRssMViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * Lets a caller test for the instance without triggering that exception.
     */
    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * Any other name hash falls through to null, which is then what the viewer's getAnnotation
     * returns.
     */
    public static <T extends java.lang.annotation.Annotation> T findAnnotation(
            Class<T> annotationClazz) {
        // only the ViewerSetting annotation is provided, matched by class name hash
        switch (annotationClazz.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;

    }

    /**
     * The viewer argument is not used; every reader just forwards to findAnnotation, so all
     * readers answer alike.
     */
    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssMViewer")
    AnnotationReader createAnnotations(final TMCRssMViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    /**
     * The injector keeps the viewer and builds its ViewFinder from getContentView() at call time,
     * so the viewer's content view must exist before either method runs.
     */
    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssMViewer")
    InjectViewListener createInjector(final TMCRssMViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer is bound only when its field is non-null. After onViewerInit all
                // three are set, and each gets useByAssignment with the viewer as parent and the
                // view found for its id.
                if (viewer.listViewer != null) {
                    View subView = viewFinder.findViewById(R.id.recyclerTmcRss, 0);
                    viewer.listViewer.useByAssignment(viewer, subView);
                }
                if (viewer.emptyViewer != null) {
                    View subView = viewFinder.findViewById(R.id.viewEmpty, 0);
                    viewer.emptyViewer.useByAssignment(viewer, subView);
                }
                if (viewer.titleViewer != null) {
                    View subView = viewFinder.findViewById(R.id.tmcRssListTitle, 0);
                    viewer.titleViewer.useByAssignment(viewer, subView);
                }
            }
        };
    }

    /**
     * Runs after TMCRssMViewer's constructor, which also calls it directly with a join point whose
     * getThis() is the new viewer; every step here casts and uses that object.
     */
    @After("initialization(com.ellaza.android.viewer.TMCrss.TMCRssMViewer.new(..))")
    public void onViewerInit(JoinPoint joinPoint) {
        final TMCRssMViewer viewer = (TMCRssMViewer) joinPoint.getThis();
        // 初始化子Viewer数据
        if (viewer.listViewer == null) {
            viewer.listViewer = new TMCRssListViewer();
        }
        if (viewer.emptyViewer == null) {
            viewer.emptyViewer = new TmcInfoViewer();
        }
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        // 获取订阅事件回调
        {
            // Pairs a receiver that calls onRssListRefresh with a PageTrigger listing the same ids
            // as that method's @PageTrigger. Any change to those ids must be made in both places.
            // The receiver holds the same viewer taken from getThis().
            eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCRssMViewer>(
                    (TMCRssMViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(TMCRssMViewer viewer) {
                    viewer.onRssListRefresh();
                }
            }, new PageTrigger() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
                }

                @Override
                public int[] value() {
                    return new int[] { R.id.update_tmc_rss_list,
                            R.id.delete_rss_info_success };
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
        }
        {
            // Same pattern for the two failure ids, which only dismiss the loading dialog through
            // onUpdateListFailed.
            eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCRssMViewer>(
                    (TMCRssMViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(TMCRssMViewer viewer) {
                    viewer.onUpdateListFailed();
                }
            }, new PageTrigger() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
                }

                @Override
                public int[] value() {
                    return new int[] { R.id.update_tmc_rss_list_failed,
                            R.id.delete_rss_info_failed };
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
        }
        {
            // One id only: onPushableSuccess closes the loading dialog.
            eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCRssMViewer>(
                    (TMCRssMViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(TMCRssMViewer viewer) {
                    viewer.onPushableSuccess();
                }
            }, new PageTrigger() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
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
                    return new int[] { R.id.update_pushable_success };
                }

            });
        }
        {
            // Opens the notification dialog when show_noti_about_dialog fires.
            eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCRssMViewer>(
                    (TMCRssMViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(TMCRssMViewer viewer) {
                    viewer.showOpenAppDialog();
                }
            }, new PageTrigger() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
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
                    return new int[] { R.id.show_noti_about_dialog };
                }
            });
        }
        {
            // Both default-entry ids open the same dialog through showGenerateDefaultDialog.
            eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCRssMViewer>(
                    (TMCRssMViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(TMCRssMViewer viewer) {
                    viewer.showGenerateDefaultDialog();
                }
            }, new PageTrigger() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
                }

                @Override
                public int[] value() {
                    return new int[] { R.id.show_update_default_rss_dialog,
                            R.id.show_generate_default_rss_dialog };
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
        }

    }
}

/*
 * Supplies at run time what MapLocationIconViewer's annotations declare: a single aspect instance,
 * an after-initialization advice that registers the viewer's event trigger with EventManager, and
 * a hand-built ViewerSetting returned through an AnnotationReader mixin. The trigger's events and
 * page mapping repeat the @PageTrigger on refreshLockCarIcon, so a change to one must be made in
 * the other. getInstance throws NoAspectBoundException, carrying the stored cause, if the static
 * initializer could not create the instance.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 为 {@link MapLocationIconViewer} 提供注解实现，并在其构造完成后注册监听的事件。
 */
@Aspect
public class MapLocationIconViewerAspect {

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Set once in the static block; stays null if creation threw.
     */
    public static MapLocationIconViewerAspect instance;
    private static Throwable initError;

    public static MapLocationIconViewerAspect getInstance() {
        if (null == instance) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapLocationIconViewerAspect", initError);
        }
        return instance;
    }

    static {
        // The failure is stored in initError rather than failing class loading, so it surfaces on
        // the first getInstance call.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new MapLocationIconViewerAspect();
    }

    /**
     * Runs after each MapLocationIconViewer constructor; the stored receiver calls
     * refreshLockCarIcon on that viewer whenever one of the listed events fires.
     */
    @After("initialization(com.ellaza.android.viewer.mapicon.MapLocationIconViewer.new(..))")
    public void registerMonitorEvents(JoinPoint jpContext) {
        final MapLocationIconViewer executionTarget = (MapLocationIconViewer) jpContext.getThis();
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapLocationIconViewer>(
                (MapLocationIconViewer) jpContext.getThis()) {
            @Override
            protected void doInvoke(MapLocationIconViewer viewer) {
                viewer.refreshLockCarIcon();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                // The same four event ids as the annotation on refreshLockCarIcon.
                return new int[]{R.id.event_map_annotation_panel_operation, R.id.event_map_lockcar_change, R.id.event_navi_navigating_change, R.id.event_electron_navigating_change};
            }

            @Override
            public PageMapping[] page() {
                // One mapping for PageProcess.START with an empty page list, matching
                // @PageMapping(PageProcess.START).
                return new PageMapping[]{new PageMapping() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public PageProcess value() {
                        return PageProcess.START;
                    }

                    @Override
                    public Class[] page() {
                        return new Class[0];
                    }
                }};
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }

    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        // Switches on the hash of the requested annotation's class name; the one listed case
        // returns viewerSetting, and every other class yields null.
        switch (clazz.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
            default:
                return null;
        }
    }

    /**
     * Mixin used by MapLocationIconViewer.getAnnotation; the returned reader keeps no state and
     * defers to findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.mapicon.MapLocationIconViewer")
    AnnotationReader createAnnotationFor(MapLocationIconViewer _target) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return MapLocationIconViewerAspect.findAnnotation(clazz);
            }
        };
    }

    /**
     * Flag 1 and two cached layouts: layout_portrait with useView layout_self and
     * FadeAnimationView content, and layout_landscape reusing layout_portrait with ViewStub
     * content. Layout ids and classes are empty and cacheData is 0.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{
                    new Layout() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return getClass();
                        }

                        @Override
                        public String name() {
                            return "layout_portrait";
                        }

                        @Override
                        public String useView() {
                            return "layout_self";
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return FadeAnimationView.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }
                    }, new Layout() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return getClass();
                }

                @Override
                public String name() {
                    return "layout_landscape";
                }

                @Override
                public String useView() {
                    return "layout_portrait";
                }

                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                @Override
                public boolean cacheLayout() {
                    return true;
                }
            }};
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    /**
     * False when the static initializer failed; checking it first avoids the exception from
     * getInstance.
     */
    public static boolean isInitialized() {
        return null != instance;
    }
}

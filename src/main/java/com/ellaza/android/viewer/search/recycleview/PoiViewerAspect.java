/*
 * Supplies PoiViewer's layout setting from code and hooks each new PoiViewer into the event
 * system. One instance is made in the static initializer, and any failure is kept as the cause for
 * getInstance's NoAspectBoundException. The viewer's constructor calls initializationAdvice in a
 * finally block. That advice stores a receiver for two event ids which calls onPanelOperation.
 * Annotation lookups go through createAnnotationProvider to findAnnotation, which returns
 * DEFAULT_SETTING.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class PoiViewerAspect {
    static {
        try {
            // instance and initError have no initializers, so the values set here survive the
            // later field declarations. The managers below are still null while this block runs,
            // so the constructor must not use them.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static final BasicManager manager = BasicManager.getInstance();
    /**
     * Used by initializationAdvice. Class initialization finishes before getInstance returns, so
     * this is set by the time any advice runs.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static PoiViewerAspect instance;
    /**
     * Describes two layouts and nothing more: layout classes and ids are empty, and cacheData and
     * flag are 0.
     */
    private static final ViewerSetting DEFAULT_SETTING =
            new ViewerSetting() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return PoiViewerAspect.ViewerSettingType.class;
                }

                @Override
                public Layout[] layouts() {
                    // Each call builds new Layout objects. The portrait entry names PoiItemView as
                    // its content view, with useView "layout_self". The landscape entry names
                    // ViewStub and points useView at "layout_portrait". Both set cacheLayout to
                    // true and layoutId to 0.
                    return new Layout[]{new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return PoiViewerAspect.ViewerSettingType.PortraitLayout.class;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return PoiItemView.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public String name() {
                            return "layout_portrait";
                        }

                        @Override
                        public String useView() {
                            return "layout_self";
                        }
                    }, new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return PoiViewerAspect.ViewerSettingType.LandscapeLayout.class;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return ViewStub.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public String name() {
                            return "layout_landscape";
                        }

                        @Override
                        public String useView() {
                            return "layout_portrait";
                        }
                    }};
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
                public int[] layoutIds() {
                    return new int[0];
                }
            };
    private static Throwable initError;

    private static void createInstance() {
        instance = new PoiViewerAspect();
    }
    public static PoiViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.recycleview.PoiViewerAspect", initError);
        }
        return instance;
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Only the one listed hash of the requested type's name returns DEFAULT_SETTING; anything
        // else gets null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                return (T) DEFAULT_SETTING;
        }
        return null;
    }

    public static boolean isBound() {

        return instance != null;
    }


    /**
     * 为PoiViewer创建注解读取器
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.recycleview.PoiViewer")
    AnnotationReader createAnnotationProvider(PoiViewer object) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }

    /**
     * PoiViewer构造完成后注册事件监听
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.search.recycleview.PoiViewer.new(..))")
    public void initializationAdvice(final org.aspectj.lang.JoinPoint ctx) {
        // ctx.getThis() is the PoiViewer just built. The receiver holds it, and its doInvoke calls
        // onPanelOperation on that viewer.
        PoiViewer viewer = (PoiViewer) ctx.getThis();
        {
            eventManager.storeMonitorEvent(new ViewerEventReceiver<PoiViewer>((PoiViewer) ctx.getThis()) {
                protected void doInvoke(PoiViewer target) {
                    target.onPanelOperation();
                }
            }, new PageTrigger() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return PoiViewerAspect.PanelTriggerType.class;
                }
                @Override
                public int[] value() {
                    // Same two ids as the @PageTrigger on PoiViewer.onPanelOperation, with no page
                    // mappings and a receive flag of 0, so the stored trigger matches the declared
                    // one.
                    return new int[]{R.id.event_map_annotation_panel_operation, R.id.event_search_poi_focus_change};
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

    // Marker types returned from annotationType().
    @interface ViewerSettingType {
        @interface PortraitLayout {
        }
        @interface LandscapeLayout {
        }
    }
    @interface PanelTriggerType {
    }
}

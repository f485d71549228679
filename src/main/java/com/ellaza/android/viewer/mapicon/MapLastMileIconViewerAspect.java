/*
 * Supplies MapLastMileIconViewer's viewer setting and its event wiring from a singleton aspect.
 * The setting describes two cached layouts: a portrait one backed by FadeAnimationView using the
 * viewer's own view, and a landscape one backed by ViewStub whose useView names the portrait
 * layout, with flag 1. findAnnotation hands that setting to the viewer's AnnotationReader.
 * storeViewerEvents runs after each viewer is constructed and stores one receiver with
 * EventManager, so that the untrack-change event calls updateVisibility6.
 */
package com.ellaza.android.viewer.mapicon;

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
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapLastMileIconViewerAspect {
	    /**
	     * Set by the static initializer. It stays null if construction threw, and initError then
	     * keeps the cause.
	     */
	    public static MapLastMileIconViewerAspect instance = null;

    private static final BasicManager basicManager = BasicManager
            .getInstance();

    /**
     * Shared event manager; every constructed viewer's receiver is stored here.
     */
    private static final EventManager eventManager = EventManager
            .getInstance();

    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * One instance shared by all viewers of this type. Layout ids are 0, and the id and class
     * arrays are empty.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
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

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return FadeAnimationView.class;
                        }
                    },
                    new Layout() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return getClass();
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

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return ViewStub.class;
                        }
                    }
            };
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
            return 1;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

    };
    /**
     * Cause of a failed instance creation, passed into NoAspectBoundException by aspectOf.
     */
    private static Throwable initError;

    public static boolean hasInstance() {
        return instance != null;
    }

    static {
        // Catching Throwable keeps a construction failure from breaking class loading. The failure
        // surfaces later from aspectOf instead.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new MapLastMileIconViewerAspect();
    }


    /**
     * Compares only the hash of the requested type's name. The single matching hash returns the
     * shared setting, and every other type gets null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {

        switch (annotationType.getName().hashCode()) {

            case -1698572814:
                return (T) viewerSetting;

        }
        return null;
    }

    /**
     * Reads the field once into a local variable, then either returns it or throws with the stored
     * cause.
     */
    public static MapLastMileIconViewerAspect aspectOf() {
        MapLastMileIconViewerAspect current = instance;
        if (current == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer." +
                    "mapicon.MapLastMileIconViewerAspect", initError);
        }
        return current;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapLastMileIconViewer")
    AnnotationReader createAnnotationProvider(MapLastMileIconViewer instance) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon." +
            "MapLastMileIconViewer.new(..))")
    public void storeViewerEvents(org.aspectj.lang.JoinPoint jp) {
        MapLastMileIconViewer viewer = (MapLastMileIconViewer) jp.getThis();
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<MapLastMileIconViewer>(
                        (MapLastMileIconViewer) jp.getThis()) {


                    @Override
                    protected void doInvoke(MapLastMileIconViewer viewer) {
                        viewer.updateVisibility6();

                    }
                },
                new PageTrigger() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public PageMapping[] page() {
                        return new PageMapping[]{
                        };
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }

                    @Override
                    public int[] value() {
                        return new int[]{
                                R.id.event_navi_unTrack_change
                            };
                    }
                });
    }

}

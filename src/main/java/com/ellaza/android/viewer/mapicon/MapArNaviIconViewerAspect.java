/*
 * Holds the annotation data for MapArNaviIconViewer in a single instance that a static block
 * builds, getInstance hands out and createAnnotations exposes to the viewer through an
 * AnnotationReader. Its viewerSetting lists no layout classes and instead describes two named
 * Layout entries: a cached portrait layout backed by FadeAnimationView and a cached landscape
 * layout backed by ViewStub, with flag 1. The private marker annotations give the setting and each
 * Layout a distinct annotationType.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapArNaviIconViewerAspect {

    /**
     * Marker types used only as annotationType values; the nested PortraitLayout and
     * LandscapeLayout tell the two Layout entries apart.
     */
    private @interface MapArNaviIconViewerSetting {

        @interface PortraitLayout {
        }

        @interface LandscapeLayout {
        }

    }

    public static MapArNaviIconViewerAspect instance = null;

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Built once when the class loads and shared by every viewer instance, since findAnnotation
     * returns this same object.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapArNaviIconViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            // No layout classes are given here; the two entries from layouts() carry the views
            // instead.
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            // The array holds portrait first, then landscape; the landscape entry's useView is
            // "layout_portrait", which is the portrait entry's name, while the portrait entry uses
            // "layout_self".
            return new Layout[] { new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return MapArNaviIconViewerSetting.PortraitLayout.class;
                }

                @Override
                public int layoutId() {
                    // Both entries return 0 here, so the id does not tell them apart; name,
                    // useView, contentViewClass and annotationType do.
                    return 0;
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
                public String name() {
                    return "layout_portrait";
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    return FadeAnimationView.class;
                }
            }, new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return MapArNaviIconViewerSetting.LandscapeLayout.class;
                }

                @Override
                public int layoutId() {
                    return 0;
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
                public String name() {
                    return "layout_landscape";
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }
            } };
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    private static Throwable err;

    static {
        try {
            // A Throwable from init() is stored rather than rethrown, so class loading succeeds
            // and the failure surfaces later from getInstance.
            init();
        } catch (Throwable t) {
            err = t;
        }
    }

    private static void init() {
        instance = new MapArNaviIconViewerAspect();
    }

    public MapArNaviIconViewerAspect() {
        super();
    }

    public static MapArNaviIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                            "com.ellaza.android.viewer.mapicon.MapArNaviIconViewerAspect", err);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> aClass) {
        // Matching uses the hash code of the class name alone; one constant returns viewerSetting
        // and anything else returns null.
        switch (aClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        return null;
    }

    public static boolean isBound() {
        return instance != null;
    }

    /**
     * Each call builds a new stateless reader over findAnnotation; the viewer keeps the first one
     * in its annotationReader field.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapArNaviIconViewer")
    com.valmetec.android.anno.AnnotationReader createAnnotations(MapArNaviIconViewer target) {
        return new com.valmetec.android.anno.AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> aClass) {
                return findAnnotation(aClass);
            }
        };
    }

}

/*
 * Supplies MapReal3dBaseElectronicIconViewer and its subclasses with annotation data and event
 * wiring through a single instance built in a static block. viewerSetting describes two cached
 * layouts, portrait on FadeAnimationView and landscape on ViewStub, with flag 1, and
 * findAnnotation returns it to the reader from createAnnotations. onInitialization is called from
 * the base constructor with its join point. It stores a monitor event that calls onPageStart on
 * that viewer for the electron-eye update and real3d update ids, with a PageProcess.START page
 * mapping.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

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

@org.aspectj.lang.annotation.Aspect
public class MapReal3dBaseElectronicIconViewerAspect {

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Marker annotation types used only as annotationType values, keeping the setting, its two
     * layouts, the trigger and its page mapping distinct.
     */
    private @interface MapReal3dElectronicViewerSetting {

        @interface PortraitLayout {
        }

        @interface LandscapeLayout {
        }

    }

    private @interface MapReal3dElectronicEventSetting {

        @interface MapReal3dElectronicPageSetting {
        }

    }

    /**
     * Left null if init() throws; getInstance then throws NoAspectBoundException carrying err.
     */
    public static MapReal3dBaseElectronicIconViewerAspect instance = null;

    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return MapReal3dElectronicViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            // Empty, because this setting gives its views through the two Layout entries rather
            // than layout classes.
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            // Portrait comes first with useView "layout_self"; the landscape entry's useView is
            // "layout_portrait", the portrait entry's name.
            return new Layout[] { new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return MapReal3dElectronicViewerSetting.PortraitLayout.class;
                }

                @Override
                public int layoutId() {
                    // Both entries return layoutId 0, so they differ in name, useView,
                    // contentViewClass and annotationType, not in id.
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
                    return MapReal3dElectronicViewerSetting.LandscapeLayout.class;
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
            // A failing init() is caught so class loading completes; the Throwable goes to err for
            // getInstance.
            init();
        } catch (Throwable t) {
            err = t;
        }
    }

    private static void init() {
        instance = new MapReal3dBaseElectronicIconViewerAspect();
    }

    public MapReal3dBaseElectronicIconViewerAspect() {
        super();
    }

    public static MapReal3dBaseElectronicIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                            "com.ellaza.android.viewer.mapicon.MapReal3dBaseElectronicIconViewerAspect",
                            err);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> aClass) {
        // Matching uses only the hash code of the class name; one constant maps to viewerSetting
        // and all others to null.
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
     * The base viewer's getAnnotation calls this once per instance and keeps the reader; each
     * reader defers to the static findAnnotation.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapReal3dBaseElectronicIconViewer")
    com.valmetec.android.anno.AnnotationReader createAnnotations(
                    MapReal3dBaseElectronicIconViewer target) {
        return new com.valmetec.android.anno.AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> aClass) {
                return findAnnotation(aClass);
            }
        };
    }

    /**
     * Bound by its pointcut to the base class constructor, and also called directly from that
     * constructor's finally block with the join point made after super().
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.MapReal3dBaseElectronicIconViewer.new(..))")
    public void onInitialization(final JoinPoint joinPoint) {
        // getThis() is the object under construction, an instance of a concrete subclass of the
        // abstract viewer, so the cast to the base type holds.
        MapReal3dBaseElectronicIconViewer target = (MapReal3dBaseElectronicIconViewer) joinPoint
                        .getThis();
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapReal3dBaseElectronicIconViewer>(
                        (MapReal3dBaseElectronicIconViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(MapReal3dBaseElectronicIconViewer handler) {
                // Runs the same method that the viewer's @PageTrigger annotates, which in turn
                // calls updateVisibility.
                handler.onPageStart();
            }

        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return MapReal3dElectronicEventSetting.class;
            }

            @Override
            public int[] value() {
                // These are the same ids as the @PageTrigger on onPageStart.
                return new int[] { R.id.event_navi_real3d_electron_eye_update,
                        R.id.event_navi_real3d_update };
            }

            @Override
            public PageMapping[] page() {
                // One mapping with PageProcess.START and no page classes, matching
                // @PageMapping(PageProcess.START) on onPageStart.
                return new PageMapping[] { new PageMapping() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return MapReal3dElectronicEventSetting.MapReal3dElectronicPageSetting.class;
                    }

                    @Override
                    public PageProcess value() {
                        return PageProcess.START;
                    }

                    @Override
                    public Class[] page() {
                        return new Class[0];
                    }
                } };
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }

}

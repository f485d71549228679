/*
 * Supplies MapZoomIconViewer's viewer setting and event wiring from a singleton aspect. The
 * setting describes a cached portrait layout backed by FadeAnimationView and a landscape layout
 * backed by ViewStub that names the portrait layout in useView, with flag 1. The viewer's
 * AnnotationReader answers through findAnnotation. storeViewerEvents runs after each viewer's
 * construction and stores two receivers. The first calls updateVisibilityOnNavi on
 * annotation-panel and track events, and on a page mapping with START and no page classes. The
 * second calls refresh when the zoom changes.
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

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapZoomIconViewerAspect {
	    /**
	     * Created in the static initializer. It stays null if that failed, and aspectOf then
	     * throws with initError as the cause.
	     */
	    public static MapZoomIconViewerAspect instance = null;

    private static final BasicManager basicManager = BasicManager
            .getInstance();

    /**
     * Shared event manager; each constructed zoom viewer adds two receivers to it.
     */
    private static final EventManager eventManager = EventManager
            .getInstance();

    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * One instance shared by every zoom viewer. Its two layouts are cached, their layout ids are
     * 0, and the class and id arrays are empty.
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
                            // The landscape entry points its useView at the portrait layout's name
                            // rather than at "layout_self".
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
     * Cause kept from a failed createInstance so that aspectOf can report it.
     */
    private static Throwable initError;

    public static boolean hasInstance() {
        return instance != null;
    }

    static {
        // A failure here is recorded instead of thrown, so the class still loads and later
        // aspectOf calls fail with the cause.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new MapZoomIconViewerAspect();
    }


    /**
     * Returns the shared setting only for the one name hash it matches; every other annotation
     * type gets null.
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
     * Uses a single read of the instance field for both the null check and the return.
     */
    public static MapZoomIconViewerAspect aspectOf() {
        MapZoomIconViewerAspect current = instance;
        if (current == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer." +
                    "mapicon.MapZoomIconViewerAspect", initError);
        }
        return current;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapZoomIconViewer")
    AnnotationReader createAnnotationProvider(MapZoomIconViewer instance) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon." +
            "MapZoomIconViewer.new(..))")
    public void storeViewerEvents(org.aspectj.lang.JoinPoint jp) {
        MapZoomIconViewer viewer = (MapZoomIconViewer) jp.getThis();
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<MapZoomIconViewer>(
                        (MapZoomIconViewer) jp.getThis()) {


                    @Override
                    protected void doInvoke(MapZoomIconViewer viewer) {
                        viewer.updateVisibilityOnNavi();

                    }
                },
                new PageTrigger() {
                    @Override
                    public Class<? extends Annotation>
                    annotationType() {
                        return getClass();
                    }

                    @Override
                    public PageMapping[] page() {
                        // A single mapping with START and no page classes, alongside the three
                        // event ids listed in value().
                        return new PageMapping[]{new PageMapping() {

                            @Override
                            public Class<? extends Annotation>
                            annotationType() {
                                return getClass();
                            }

                            @Override
                            public Class[] page() {
                                return new Class[0];
                            }

                            @Override
                            public PageProcess value() {
                                return PageProcess.START;
                            }
                        }
                        };
                    }

                    @Override
                    public int[] value() {
                        // Any of these three events (annotation panel operation, navigation track
                        // change, electron track change) recomputes the icon's visibility.
                        return new int[]{
                                R.id.event_map_annotation_panel_operation,
                                R.id.event_navi_track_change,
                                R.id.event_electron_track_change
                        };
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }
                });

        // Second receiver: it has no page mappings and reacts only to the zoom-change event by
        // calling refresh.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<MapZoomIconViewer>(
                        (MapZoomIconViewer) jp.getThis()) {


                    @Override
                    protected void doInvoke(MapZoomIconViewer viewer) {
                        viewer.refresh();

                    }
                },
                new PageTrigger() {
                    @Override
                    public Class<? extends Annotation>
                    annotationType() {
                        return getClass();
                    }

                    @Override
                    public PageMapping[] page() {
                        return new PageMapping[]{
                        };
                    }

                    @Override
                    public int[] value() {
                        return new int[]{
                                R.id.event_map_zoom_change,
                        };
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }
                });
    }

}

/*
 * Supplies injection metadata for GroupMessageIconViewer as an AspectJ aspect held in one static
 * instance. The static block builds that instance when the class loads and keeps any failure in
 * initError, which getInstance later attaches as the cause of NoAspectBoundException. The viewer's
 * getAnnotation gets a reader from createAnnotationProvider. Every lookup through that reader goes
 * to findAnnotation, which returns the fixed viewerSetting for the one recognised type and null
 * for all others. The setting carries flag 1 and two layout entries, one for portrait and one for
 * landscape.
 */
package com.ellaza.android.viewer.mapicon;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import android.view.View;
import android.view.ViewStub;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class GroupMessageIconViewerAspect {
    /**
     * Assigned only by initInstance during class loading; it stays null if construction threw, and
     * getInstance and isInitialized test exactly that.
     */
    public static GroupMessageIconViewerAspect instance = null;
    /**
     * Hand-built implementation of the ViewerSetting annotation interface, returned by
     * findAnnotation in place of an annotation read from the class.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return GroupMessageIconSetting.class;
        }

        @Override
        public int flag() {
            // Flag 1 with explicit layouts; MapOverViewIconViewerAspect instead uses flag 0 with
            // layout classes and no layouts.
            return 1;
        }

        @Override
        public int[] layoutIds() {
            // No layout ids or classes are given, so the layouts array carries all of the layout
            // configuration.
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            // A new array and new Layout objects are built on every call, so callers get fresh
            // instances each time.
            return new Layout[]{new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return GroupMessageIconPortraitLayout.class;
                }

                @Override
                public String name() {
                    return "layout_portrait";
                }

                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public Class<? extends View> contentViewClass() {
                    // Portrait content is a FadeAnimationView with layoutId 0, cached and marked
                    // "layout_self".
                    return FadeAnimationView.class;
                }

                @Override
                public boolean cacheLayout() {
                    return true;
                }

                @Override
                public String useView() {
                    return "layout_self";
                }

            }
            ,new Layout() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return GroupMessageIconLandscapeLayout.class;
                }

                @Override
                public String name() {
                    return "layout_landscape";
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

                @Override
                public String useView() {
                    // Same string as the portrait entry's name, which links the landscape entry, a
                    // ViewStub, to the portrait entry.
                    return "layout_portrait";
                }

            }
            };
        }

        @Override
        public int cacheData() {
            return 0;
        }

    };

    /**
     * Static fields initialise in textual order, so these singletons are fetched before the static
     * block runs. An exception here is outside that block's catch and fails class loading.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Keeps the failure from initInstance so getInstance can report it rather than a bare null.
     */
    private static Throwable initError;

    static {
        // Catching Throwable lets the class finish loading even when construction fails; the
        // failure is reported later by getInstance.
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void initInstance() {
        instance = new GroupMessageIconViewerAspect();
    }

    /**
     * @return the bound aspect instance.
     */
    public static GroupMessageIconViewerAspect getInstance() {
        // Reached when the static block caught an error; the stored throwable becomes the
        // exception's cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.GroupMessageIconViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * @return whether the aspect instance is loaded.
     */
    public static boolean isInitialized() {
        return instance != null;
    }
    
    
    /**
     * Selects by the hash code of the requested class's name. Only the single listed value yields
     * viewerSetting, and every other type yields null. The unchecked cast assumes the caller asked
     * for the type that value belongs to.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> c) {
        T a = null;
        switch (c.getName().hashCode()) {
            case -1698572814:
                // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                a = (T) viewerSetting;
                break;
        }
        return a;
    }

    /**
     * generate annotation proxy interface of viewer during inject control object.
     * @param viewer the {@code GroupMessageIconViewer} object.
     * 
     * @return A new annotation proxy interface of the viewer.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.GroupMessageIconViewer")
    AnnotationReader createAnnotationProvider(GroupMessageIconViewer viewer) {
        // Each call returns a new stateless reader that forwards to the static findAnnotation, so
        // every viewer instance sees the same shared setting.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> c) {
                return findAnnotation(c);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface GroupMessageIconSetting {
    }
    @interface GroupMessageIconPortraitLayout {
    }
    @interface GroupMessageIconLandscapeLayout {
    }
}

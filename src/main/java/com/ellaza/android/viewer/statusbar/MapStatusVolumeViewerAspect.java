/*
 * Holds a single eagerly created instance that supplies annotation data for MapStatusVolumeViewer
 * at run time. SETTING is a hand-built ViewerSetting whose layoutClasses holds BaseView and whose
 * other members are empty or zero, matching the @ViewerSetting on the viewer. annotationFor maps a
 * requested annotation type to SETTING by the hash of its class name. proxyFor wraps that lookup
 * in an AnnotationReader, which the viewer's getAnnotation obtains through getInstance.
 */
package com.ellaza.android.viewer.statusbar;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusVolumeViewerAspect {

    public static MapStatusVolumeViewerAspect instance = null;
    private static Throwable initError;
    static {
            try {
                    createInstance();
            } catch (Throwable e) {
                    initError = e;
            }
    }
    private static void createInstance() {
            MapStatusVolumeViewerAspect instance = new MapStatusVolumeViewerAspect();
            MapStatusVolumeViewerAspect.instance = instance;
    }

    public static MapStatusVolumeViewerAspect getInstance() {

            if (instance != null) {
                    return instance;
            }
            // Reached only when creation failed, with the stored Throwable passed as the cause.
            // Because the viewer's getAnnotation calls getInstance, the error surfaces at the
            // first annotation lookup.
            throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusVolumeViewerAspect", initError);
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public static
    @interface SettingAnnotation {}

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static final ViewerSetting SETTING = new ViewerSetting() {

            @Override
            public Class<? extends Annotation> annotationType() {
                    // Reports the marker type declared in this class, not ViewerSetting itself, so
                    // anything comparing annotation types sees SettingAnnotation.
                    return SettingAnnotation.class;
            }

            @Override
            public int cacheData() {
            return 0;
            }

            @Override
            public int[] layoutIds() {
            return new int[] {  };
            }

            @Override
            public Layout[] layouts() {
            return new Layout[] {  };
            }

            @Override
            public int flag() {
            return 0;
            }

            @Override
            public Class[] layoutClasses() {
            return new Class[] { com.ellaza.android.mapbarmap.view.BaseView.class };
            }
    };

    public static <T extends Annotation> T annotationFor(final Class<T> annotationType) {
                        // Dispatches on String.hashCode of the requested type's name. Exactly one
                        // hash value returns SETTING, and every other type returns null, so
                        // callers must handle a missing annotation.
                        switch (annotationType.getName().hashCode()) {
                                        case -1698572814: return (T) SETTING;
                        }

            return null;

        }


    public static boolean isInstantiated() {
            return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusVolumeViewer")
    com.valmetec.android.anno.AnnotationReader proxyFor(MapStatusVolumeViewer other) {
            // The returned reader holds no reference to other. Each call goes straight to the
            // static annotationFor, so every viewer gets the same answers.
            return new com.valmetec.android.anno.AnnotationReader() {
                    @Override
                    public <T extends Annotation> T getAnnotation(Class<T> type) {
                            return annotationFor(type);
                    }
            };
    }

}

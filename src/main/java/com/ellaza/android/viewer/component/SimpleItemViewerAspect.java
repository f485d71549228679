/*
 * Supplies a fixed ViewerSetting to SimpleItemViewer without reading a declared annotation. The
 * static initializer creates the single aspect instance, and getAspect hands it out or reports why
 * creation failed. The mixin gives each SimpleItemViewer an AnnotationReader that forwards to
 * findAnnotation. That method returns the shared viewerSetting when the requested type's name hash
 * matches, and null for any other type.
 */
package com.ellaza.android.viewer.component;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SimpleItemViewerAspect {

    /**
     * Shared constant answer for ViewerSetting lookups: two BaseView layout classes, zero cache
     * and flag values, and empty layout id and layout arrays. Every successful lookup returns this
     * same object, and annotationType reports the marker ViewerSettingAnnotation.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSettingAnnotation.class;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{BaseView.class, BaseView.class};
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
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static SimpleItemViewerAspect instance = null;
    /**
     * Holds any Throwable from initInstance so getAspect can attach it as the cause when instance
     * is still null.
     */
    private static Throwable initError = null;

    static {
        try {
            initInstance();
        } catch (Throwable error) {
            SimpleItemViewerAspect.initError = error;
        }
    }

    /**
     * Callers get the one instance built in the static initializer, or a NoAspectBoundException
     * carrying initError if that construction failed.
     */
    public static SimpleItemViewerAspect getAspect(){
        if(instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.component.SimpleItemViewerAspect", initError);
        }
        return instance;
    }

    private static void initInstance() {
        instance = new SimpleItemViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> anno) {
        // The lookup compares the String hashCode of the class name, not the name itself; a type
        // whose name hash differs gets null.
        int hashCode = anno.getName().hashCode();
        switch (hashCode) {
            // hash of the requested annotation's class name
            case -1698572814:
                return (T) viewerSetting;
            default:
                return null;
        }
    }

    /**
     * Whether the aspect instance was created.
     *
     * @return true if the aspect is bound
     */
    public static boolean isAspectBound() {
        return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.component.SimpleItemViewer")
    AnnotationReader createAnnotationHolder(SimpleItemViewer target) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> anno) {
                return SimpleItemViewerAspect.findAnnotation(anno);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface ViewerSettingAnnotation {
    }
}

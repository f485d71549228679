/*
 * Provides, as an AspectJ aspect, the fixed PageSetting for ElectronEyeLookPage. The class's
 * static initializer builds one aspect instance. The page obtains it through aspectOf and asks
 * createAnnotationMixin for a mixin; each query on that mixin reaches findAnnotation, which
 * returns the shared pageSetting. If building the instance throws, bindError keeps the cause and
 * aspectOf rethrows it inside NoAspectBoundException.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.electron.ElectronEyeLookViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeLookPageAspect {

    /**
     * Stays null when the static initializer failed; aspectOf and hasAspect both test it.
     */
    public static ElectronEyeLookPageAspect instance = null;

    private static Throwable bindError;

    private static void createInstance() {
        instance = new ElectronEyeLookPageAspect();
    }

    static {
        // Any Throwable is kept in bindError rather than rethrown, so loading this class never
        // fails on its account.
        try {
            createInstance();
        } catch (Throwable cause) {
            bindError = cause;
        }
    }

    @DeclareMixin("com.ellaza.android.page.electron.ElectronEyeLookPage")
    AnnotationMixin createAnnotationMixin(ElectronEyeLookPage instance) {
        // Answers come from static state alone, so every page instance sees the same settings.
        return new AnnotationMixin() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return ElectronEyeLookPageAspect.findAnnotation(type);
            }
        };
    }

    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // Only the single hash case returns pageSetting, cast to the requested type; any other
        // annotation type returns null.
        switch (type.getName().hashCode()) {
            case -581106731:
                //com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
                return (T) pageSetting;
        }
        return null;
    }

    public static ElectronEyeLookPageAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.electron.ElectronEyeLookPageAspect", bindError);
        } else {
            return instance;
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    /**
     * Matches the page annotation's value, through and transparent, and adds toHistory true, no
     * tags, orientation unset and flag 0.
     */
    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public boolean through() {
            return true;
        }

        @Override
        public boolean toHistory() {
            return true;
        }

        @Override
        public boolean transparent() {
            return true;
        }

        @Override
        public int[] tags() {
            return new int[0];
        }

        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            // Returns the nested marker type rather than PageSetting.class.
            return ElectronEyeLookAnnotation.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return ElectronEyeLookViewer.class;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    // Marker types returned from annotationType().
    @interface ElectronEyeLookAnnotation {
    }
}

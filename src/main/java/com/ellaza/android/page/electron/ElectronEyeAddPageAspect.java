/*
 * Supplies, as an AspectJ aspect, the runtime copy of the page settings for ElectronEyeAddPage.
 * One aspect instance is built when the class loads. The page calls aspectOf, then
 * createAnnotationMixin, and the mixin forwards each lookup to findAnnotation, which hands back
 * the shared pageSetting constant. A failure while building the instance is kept in bindError and
 * resurfaces as the cause of the NoAspectBoundException thrown by aspectOf.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.electron.ElectronEyeAddViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeAddPageAspect {

    public static ElectronEyeAddPageAspect instance = null;

    /**
     * Holds whatever createInstance threw, so aspectOf can report it; stays null when construction
     * succeeded.
     */
    private static Throwable bindError;

    private static void createInstance() {
        instance = new ElectronEyeAddPageAspect();
    }

    static {
        // Catching Throwable keeps class initialization from failing; instead instance stays null
        // and hasAspect reports false.
        try {
            createInstance();
        } catch (Throwable cause) {
            bindError = cause;
        }
    }

    @DeclareMixin("com.ellaza.android.page.electron.ElectronEyeAddPage")
    AnnotationMixin createAnnotationMixin(ElectronEyeAddPage instance) {
        // The returned mixin answers from static state alone, so every ElectronEyeAddPage gets the
        // same results.
        return new AnnotationMixin() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return ElectronEyeAddPageAspect.findAnnotation(type);
            }
        };
    }

    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // Compares only the hash of the requested type's name: the one listed case returns
        // pageSetting cast to T, and any other type yields null.
        switch (type.getName().hashCode()) {
            case -581106731:
                //com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
                return (T) pageSetting;
        }
        return null;
    }

    public static ElectronEyeAddPageAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.electron.ElectronEyeAddPageAspect", bindError);
        } else {
            return instance;
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    /**
     * Fixed answers matching the page's annotation for value, through and transparent, with
     * toHistory true, an empty tags array, no set orientation and flag 0.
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
            // Reports the nested marker annotation, not PageSetting itself.
            return ElectronEyeAddAnnotation.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return ElectronEyeAddViewer.class;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    // Marker types returned from annotationType().
    @interface ElectronEyeAddAnnotation {
    }
}

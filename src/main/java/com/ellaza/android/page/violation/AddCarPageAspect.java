/*
 * Answers AddCarPage's annotation lookups from two objects built in code: a PageSetting and a
 * SceneSetting. The PageSetting gives AddCarViewer, flag 1, no tags, portrait orientation and a
 * history entry; the SceneSetting lists only Scene.PHONE. The static block creates the single
 * instance and stores any failure for getInstance. Each page object's mixin delegate forwards
 * getAnnotation to findAnnotation, which picks between the two objects by the hash of the
 * requested class name and returns null for anything else.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.violation.AddCarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Supplies the annotations of {@link AddCarPage} through a mixin.
 */
@Aspect
public class AddCarPageAspect {
    /**
     * null unless createInstance threw during class loading; in that case getInstance raises it as
     * the cause.
     */
    private static Throwable initError = null;

    public static AddCarPageAspect instance = null;

    /**
     * Throws NoAspectBoundException rather than return a null instance.
     */
    public static AddCarPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.violation.AddCarPageAspect",
                                      initError);
        } else {
            return instance;
        }
    }

    public static boolean isBound() {
        return instance != null;
    }

    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return AddCarViewer.class;
        }

        @Override
        public boolean through() {
            return false;
        }

        @Override
        public int flag() {
            // The literal 1 equals AddCarPage.AddCarPageData.FLAG, which the page's own annotation
            // uses. If that constant changes, this must change with it.
            return 1;
        }

        @Override
        public int[] tags() {
            return new int[0];
        }

        @Override
        public boolean transparent() {
            return false;
        }

        @Override
        public int orientation() {
            // Portrait, as on AddCarPage's annotation, instead of the unset orientation that the
            // user pages report.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public boolean toHistory() {
            return true;
        }

    };

    /**
     * Implements SceneSetting in code so that the phone-only restriction reaches the framework
     * through the mixin as well.
     */
    public static final SceneSetting sceneSetting = new SceneSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Scene[] supportScenes() {
            // A new one-element array on each call, holding just Scene.PHONE.
            return new Scene[] {Scene.PHONE};
        }

    };

    static {
        // Failure is caught and stored so that class loading still completes; instance then stays
        // null.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }

    }

    private static void createInstance() {
        instance = new AddCarPageAspect();
    }

    // Matches the requested annotation type by the hash of its class name only
    public static <T extends Annotation> T findAnnotation(
            Class<T> clazz) {
        String name = clazz.getName();
        switch (name.hashCode()) {
            // Two hash cases: the first returns pageSetting and the second returns sceneSetting.
            // Every other hash falls through to null.
            case -581106731:
                return (T) pageSetting;
            case -927655857:
                return (T) sceneSetting;
        }

        return null;
    }

    /**
     * AspectJ hands in the page object as classInfo, but the delegate reads only the static
     * settings.
     */
    @DeclareMixin("com.ellaza.android.page.violation.AddCarPage")
    AnnotationMixin createAnnotationMixin(AddCarPage classInfo) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }

        };
    }

}

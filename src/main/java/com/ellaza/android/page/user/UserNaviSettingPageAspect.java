/*
 * Reports a fixed PageSetting for UserNaviSettingPage without reading a declared annotation. The
 * setting names UserNaviSettingViewer, flag 0, no tags, not transparent, unset orientation and a
 * history entry. The static block makes the single instance at class load and records any failure
 * for getInstance. The AspectJ mixin gives each page object a delegate that forwards getAnnotation
 * to findAnnotation, where a hash of the requested type's name selects pageSetting or yields null.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserNaviSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Supplies the annotations of {@link UserNaviSettingPage} through a mixin.
 */
@Aspect
public class UserNaviSettingPageAspect {
    /**
     * Stays null unless createInstance threw; in that case it becomes the cause inside the
     * NoAspectBoundException that getInstance raises.
     */
    private static Throwable initError = null;

    public static UserNaviSettingPageAspect instance = null;

    public static UserNaviSettingPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserNaviSettingPageAspect",
                                      initError);
        } else {
            return instance;
        }
    }

    public static boolean isBound() {
        return instance != null;
    }

    /**
     * Implements the PageSetting annotation interface with constant answers; findAnnotation hands
     * this same object to every caller, so all pages of this type share it.
     */
    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserNaviSettingViewer.class;
        }

        @Override
        public boolean through() {
            return false;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int[] tags() {
            // A new empty array is made on each call, so callers never share one array.
            return new int[0];
        }

        @Override
        public boolean transparent() {
            return false;
        }

        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }

        @Override
        public boolean toHistory() {
            return true;
        }

    };

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }

    }

    private static void createInstance() {
        instance = new UserNaviSettingPageAspect();
    }

    // Matches the requested annotation type by the hash of its class name only
    public static <T extends Annotation> T findAnnotation(
            Class<T> clazz) {
        String name = clazz.getName();
        // Only the single hash case returns pageSetting; every other requested type falls through
        // to null.
        switch (name.hashCode()) {
            case -581106731:
                return (T) pageSetting;
        }

        return null;
    }

    /**
     * The factory ignores classInfo, and all delegates route to the same static lookup.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserNaviSettingPage")
    AnnotationMixin createAnnotationMixin(UserNaviSettingPage classInfo) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }

        };
    }

}

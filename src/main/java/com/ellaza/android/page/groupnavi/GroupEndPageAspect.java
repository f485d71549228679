/*
 * Gives GroupEndPage its page settings at run time. An AspectJ mixin makes the page an
 * AnnotationReader whose lookups go through findAnnotation to the shared pageSetting constant. One
 * aspect instance is built when the class loads, and aspectOf returns it or throws if building it
 * failed. pageSetting repeats the viewer, single-task flag, tags, through and transparent values
 * from GroupEndPage's annotation, so edit both together.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.groupnavi.GroupEndViewer;

import java.lang.annotation.Annotation;

import com.valmetec.android.anno.AnnotationReader;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupEndPageAspect {

    /**
     * Set once by the static initializer and null only if construction threw; hasAspect and
     * aspectOf both test it.
     */
    public static GroupEndPageAspect instance = null;

    private static Throwable initError;

    static {
        // Catching every Throwable keeps a failed construction from aborting class loading;
        // aspectOf reports it later, with initError as the cause.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }

    }

    private static void createInstance() {
        instance = new GroupEndPageAspect();
    }

    public static GroupEndPageAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupEndPageAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    /**
     * Yields pageSetting for a type whose name hash matches the single case, and null for any
     * other type.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        Object result = null;
        // matches the requested annotation type by the hash code of its name
        switch(type.getName().hashCode()) {
            case -581106731:
                // There is no break here, so control falls into default, which returns the value
                // just set.
                result = pageSetting;
            default:
                return (T) result;
        }
    }

    @DeclareMixin("com.ellaza.android.page.groupnavi.GroupEndPage")
    AnnotationReader createAnnotationMixin(GroupEndPage mixinTarget) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return GroupEndPageAspect.findAnnotation(type);
            }
        };
    }

    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType()
        {
            return GroupEndPageSettingAnnotation.class;
        }
        @Override
        public int flag() {
            return BasePage.FLAG_SINGLE_TASK;
        }

        @Override
        public int[] tags() {
            // Builds a new array on each call, so a caller that edits it cannot change later
            // results.
            return new int[]{17, 18};
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return GroupEndViewer.class;
        }

        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }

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

    };

    // Marker types returned from annotationType().
    @interface GroupEndPageSettingAnnotation {
    }
}

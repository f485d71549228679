/*
 * Hands NaviCenterPage a fixed PageSetting through an AspectJ mixin, with values matching the
 * page's own annotation. The static initializer builds the single aspect instance and keeps any
 * Throwable it raises. getInstance() returns that instance or throws NoAspectBoundException with
 * the stored cause, and isBound() reports which case holds. The reader made by createMixin sends
 * every lookup to findAnnotation. findAnnotation returns the shared DEFAULT_SETTING for one
 * class-name hash and null for any other.
 */
package com.ellaza.android.page.navi;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviCenterPageAspect {
    /**
     * Written only by initInstance; it remains null if construction threw, which makes isBound()
     * false and getInstance() throw.
     */
    public static NaviCenterPageAspect instance = null;
    public static final PageSetting DEFAULT_SETTING = new PageSettingAnnotation();
    /**
     * Holds the exception from static setup so that getInstance() can report why no instance
     * exists; it stays null on success.
     */
    private static Throwable initFailureCause;

    public static NaviCenterPageAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.page.navi.NaviCenterPageAspect", initFailureCause);
    }

    @DeclareMixin("com.ellaza.android.page.navi.NaviCenterPage")
    AnnotationReader createMixin(NaviCenterPage proxy) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return NaviCenterPageAspect.findAnnotation(cls);
            }
        };
    }

    // 按注解类名的哈希值返回对应的注解实例
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Only the name's hash is compared, not the name itself; any other hash returns null.
        if (cls.getName().hashCode() != -581106731) {
            return null;
        }
        // Unchecked cast of the one shared, stateless instance, returned on every matching call.
        return (T) DEFAULT_SETTING;
    }

    public static boolean isBound() {
        return instance != null;
    }

    static {
        // Runs once when the class loads; catching Throwable keeps a failed setup from breaking
        // class loading.
        try {
            initInstance();
        } catch (Throwable th) {
            initFailureCause = th;
        }
    }

    private static void initInstance() {
        instance = new NaviCenterPageAspect();
    }

    /**
     * PageSetting with the page's values: the NaviCenterViewer viewer, the single-task flag, tags
     * 17 and 18, transparent and through set, orientation unset, and history on.
     */
    private static final class PageSettingAnnotation implements PageSetting {
        private PageSettingAnnotation() {
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSettingAnnotation.class;
        }

        @Override
        public int flag() {
            return BasePage.FLAG_SINGLE_TASK;
        }

        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return NaviCenterViewer.class;
        }

        @Override
        public int[] tags() {
            // A new array is built on each call, so a caller that changes it leaves the shared
            // setting untouched.
            return new int[]{17, 18};
        }

        @Override
        public boolean transparent() {
            return true;
        }

        @Override
        public boolean through() {
            return true;
        }

        @Override
        public boolean toHistory() {
            return true;
        }
    }
}

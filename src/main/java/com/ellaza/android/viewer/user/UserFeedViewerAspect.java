/*
 * Gives UserFeedViewer, through an AspectJ mixin, an AnnotationReader whose lookups go to
 * getSetting, which returns the one layout setting for a single annotation-name hash and null
 * otherwise. Unlike the other two aspects in this package shown here, it wires no views and adds
 * no constructor advice. The singleton is built in the static initializer, and a failure there is
 * kept for getInstance to report.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserFeedViewerAspect {

    public static UserFeedViewerAspect instance = null;

    /**
     * One layout resource id, no layout classes or Layout entries, and cacheData and flag both 0;
     * the same object is returned on each matching lookup.
     */
    public static final ViewerSetting layoutSetting = (ViewerSetting)(new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return UserFeedViewerSetting.class;
        }

        public int[] layoutIds() {
            return new int[]{R.layout.lay_usefeed};
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int cacheData() {
            return 0;
        }

        public int flag() {
            return 0;
        }
    });
    /**
     * Filled only when init throws in the static block.
     */
    private static Throwable initFailureCause;

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserFeedViewer")
    AnnotationReader createAnnotationProvider(final UserFeedViewer viewer) {
        return new AnnotationReader() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return UserFeedViewerAspect.getSetting(annotationType);
            }
        };
    }

    public static UserFeedViewerAspect getInstance() {
        if (instance == null) {
            // The exception carries the Throwable kept by the static block as its cause.
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserFeedViewerAspect", initFailureCause);
        } else {
            return instance;
        }
    }

    private static void init() {
        instance = new UserFeedViewerAspect();
    }

    /**
     * Matches on the hash of the requested type's fully qualified name; any other hash falls
     * through to null.
     */
    public static <T extends Annotation> T getSetting(Class<T> setting) {
        switch(setting.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }

        return null;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    static {
        try {
            init();
        } catch (Throwable e) {
            initFailureCause = e;
        }

    }

    // Marker types returned from annotationType().
    @interface UserFeedViewerSetting {
    }
}

/*
 * Supplies MyIconViewer's ViewerSetting at runtime through a forwarding AnnotationReader held by a
 * singleton aspect. The setting matches the class annotation: flag 1, ViewStub and
 * FadeAnimationView as layout classes, and no layouts, layout ids or cached data. This aspect
 * stores no event receivers; it only answers annotation lookups.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MyIconViewerAspect {
	/**
	 * Set by the static initializer, or left null if creation threw.
	 */
	public static MyIconViewerAspect instance = null;

    private static final BasicManager basicManager = BasicManager
            .getInstance();

    private static final EventManager eventManager = EventManager
            .getInstance();

    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * One instance shared by every viewer of this type. The class list keeps the annotation's
     * order, with ViewStub before FadeAnimationView.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{ViewStub.class,
                    FadeAnimationView.class};
        }


        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

    };


    private static Throwable initError;

    public static boolean hasInstance() {
        return instance != null;
    }

    static {
        // A creation failure is stored in initError instead of failing class loading.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new MyIconViewerAspect();
    }


    /**
     * Only one name hash is matched, and it yields the shared setting. Any other annotation type
     * yields null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {

        switch (annotationType.getName().hashCode()) {

            case -1698572814:
                return (T) viewerSetting;

        }
        return null;
    }

    /**
     * Throws NoAspectBoundException with the stored cause when the instance was never created.
     */
    public static MyIconViewerAspect aspectOf() {
        MyIconViewerAspect current = instance;
        if (current == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer." +
                    "mapicon.MyIconViewerAspect", initError);
        }
        return current;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MyIconViewer")
    AnnotationReader createAnnotationProvider(MyIconViewer instance) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

}

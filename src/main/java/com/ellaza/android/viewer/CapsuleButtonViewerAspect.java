package com.ellaza.android.viewer;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Supplies CapsuleButtonViewer's injection setting, which CapsuleButtonViewer.getAnnotation reads
 * through provideAnnotations.
 */
@org.aspectj.lang.annotation.Aspect
public class CapsuleButtonViewerAspect {
    public static CapsuleButtonViewerAspect instance = null;
    public static final ViewerSetting capsuleButtonViewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return CapsuleButtonViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            // There are no layout ids here: the views come from the BaseView classes, matching the
            // @ViewerSetting on CapsuleButtonViewer.
            return new int[]{};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{BaseView.class, BaseView.class};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };
    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();


    private static Throwable initError;

    static {
        // If setup throws, instance stays null and the error is kept, so getInstance throws
        // NoAspectBoundException carrying that cause.
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Perform the setup necessary for the aspect instance to perform advice.
     */
    private static void init() {
        instance = new CapsuleButtonViewerAspect();
    }

    /**
     * Get the aspect instance.
     *
     * @return the aspect instance.
     * @throws org.aspectj.lang.NoAspectBoundException
     */
    public static CapsuleButtonViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.CapsuleButtonViewerAspect", initError);
        }

        return instance;
    }

    /**
     * Find annotation.
     *
     * @param <T>  the type of the annotation class.
     * @param type the type of the annotation class.
     * @return the result of the annotation, or null if the type does not match.
     */
    @SuppressWarnings({"unchecked"})
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        int hashCode = type.getName().hashCode();
        switch (hashCode) {
            // Dispatches on the hash code of the requested type's name. Only this value returns
            // the capsule setting; anything else returns null.
            case -1698572814:
                return (T) capsuleButtonViewerSetting;
            default:
                return null;
        }
    }

    /**
     * Tell when this aspect is bound,
     *
     * @return true if the getInstance() method can return an instance without
     * throwing a org.aspectj.lang.NoAspectBoundException
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * 提供按注解类型查找注入设置的 AnnotationReader
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.CapsuleButtonViewer")
    AnnotationReader provideAnnotations(final CapsuleButtonViewer ajc_this) {
        // The reader holds no state of its own. Every lookup goes through the static
        // findAnnotation.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(final Class<T> annotationClass) {
                return CapsuleButtonViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface CapsuleButtonViewerSetting {
    }
}

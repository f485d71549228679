package com.ellaza.android.viewer;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Supplies the injection setting for VoiceViewer through a single static instance.
 */
@org.aspectj.lang.annotation.Aspect
public class VoiceViewerAspect {
    public static VoiceViewerAspect instance = null;

    public static final ViewerSetting voiceViewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return VoiceViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            // Both entries are lay_voice, so every layout slot uses the same layout.
            return new int[] { R.layout.lay_voice,R.layout.lay_voice};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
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

    private static Throwable initError;

    static {
        // The failure is stored rather than rethrown, so getInstance can report it later as the
        // cause.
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
        instance = new VoiceViewerAspect();
    }

    /**
     * Get the aspect instance.
     *
     * @return the aspect instance.
     * @throws org.aspectj.lang.NoAspectBoundException
     */
    public static VoiceViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.VoiceViewerAspect", initError);
        }

        return instance;
    }

    /**
     * Find annotation.
     *
     * @param <T> the type of the annotation class.
     * @param type the type of the annotation class.
     * @return the result of the annotation, or null if the type does not match.
     */
    @SuppressWarnings({ "unchecked" })
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        int hashCode = type.getName().hashCode();
        switch (hashCode) {
        // Matches the hash code of the requested type's name. Any other type yields null.
        case -1698572814:
            return (T) voiceViewerSetting;
        default:
            return null;
        }
    }

    /**
     * Tell when this aspect is bound,
     *
     * @return true if the getInstance() method can return an instance without
     *         throwing a org.aspectj.lang.NoAspectBoundException
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.VoiceViewer")
    AnnotationReader provideAnnotations(final VoiceViewer ajc_this) {
        // Each call returns a new reader. It ignores the viewer and always uses the static
        // setting.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(final Class<T> type) {
                return VoiceViewerAspect.findAnnotation(type);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface VoiceViewerSetting {
    }
}

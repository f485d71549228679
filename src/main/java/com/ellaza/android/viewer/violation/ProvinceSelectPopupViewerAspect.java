/*
 * Supplies ProvinceSelectPopupViewer with its layout setting and view binding. The static block
 * creates the singleton that the viewer reaches through getInstance from its own getAnnotation and
 * injectView. createAnnotationProvider answers through findAnnotation with the fixed
 * provinceSelectSetting, and createInjectViewListener assigns cityGrid from the content view.
 * Unlike the other two aspects here, it registers no event receivers.
 */
package com.ellaza.android.viewer.violation;

import android.widget.GridView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * provides the method of invoking viewer setting
 * 1. ProvinceSelectPopupViewer by @ProvinceSelectSetting
 */
@org.aspectj.lang.annotation.Aspect
public class ProvinceSelectPopupViewerAspect {

    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();
    public static final ViewerSetting provinceSelectSetting = new ViewerSetting() {
        @Override
        public int cacheData() {
            return 0;
        }
        @Override
        public int flag() {
            return 0;
        }
        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }
        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_violation_province,
            };
        }
        @Override
        public Class<? extends Annotation> annotationType() {
            return ProvinceSelectSetting.class;
        }
    };

    /**
     * Set once by the static block and left null if construction threw.
     */
    public static  ProvinceSelectPopupViewerAspect instance = null;

    private static Throwable initError;

    static {
        // A failed constructor is stored in initError rather than rethrown.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * The viewer calls this lazily. If the static block failed, the viewer's first getAnnotation
     * or injectView call throws NoAspectBoundException with initError as its cause.
     */
    public static ProvinceSelectPopupViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.violation.ProvinceSelectPopupViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new ProvinceSelectPopupViewerAspect();
    }

    /**
     * Makes the same name-hash comparison, against the same constant, as the other two aspects: a
     * match returns provinceSelectSetting, and anything else returns null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoCls){
        switch (annoCls.getName().hashCode()) {
            case  -1698572814:
                return (T) provinceSelectSetting;
        }
        return null;
    }

    /**
     * The viewer already implements AnnotationReader and calls this method itself, caching the
     * result.
     */
    @DeclareMixin("com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer")
    AnnotationReader createAnnotationProvider(final ProvinceSelectPopupViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
                return findAnnotation(annoCls);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer")
    InjectViewListener createInjectViewListener(final ProvinceSelectPopupViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // The cast assumes gv_city_select is a GridView; the viewer's bindCityList depends
                // on this field being set first.
                viewer.cityGrid = (GridView) finder.findViewById(R.id.gv_city_select, 0) ;
            }
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
            }
        };
    }

    // Marker types returned from annotationType().
    @interface ProvinceSelectSetting {
    }
}

/*
 * Supplies, through AspectJ @DeclareMixin factories, the annotation lookup and view injection that
 * HomeAndCompanyViewer delegates to. A single instance is created in the static initializer; if
 * that throws, the error is kept and getInstance rethrows it as the cause of a
 * NoAspectBoundException. The viewer calls the two factories lazily, and both route to the static
 * members here.
 */
package com.ellaza.android.viewer.route;

import android.widget.TextView;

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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class HomeAndCompanyViewerAspect {

    // 注解数据
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Layout[] layouts() {
            return new Layout[] {
            };
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            // Reports the private marker annotation rather than ViewerSetting itself.
            return SettingAnnotation.class;
        }

        @Override
        public int cacheData() {
            return 1;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {

            };
        }

        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_item_home_company,
                    R.layout.lay_land_item_home_company,
            };
        }

        @Override
        public int flag() {
            return 0;
        }

    };

    private @interface SettingAnnotation {
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static HomeAndCompanyViewerAspect instance = null;
    private static Throwable initError;

    static {
        // The failure is caught so class loading still succeeds; the stored error surfaces later
        // from getInstance.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        instance = new HomeAndCompanyViewerAspect();
    }

    public static HomeAndCompanyViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NoAspectBoundException("com.ellaza.android.viewer.route.HomeAndCompanyViewerAspect", initError);
        }

    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        // Dispatches on the hash of the requested annotation's class name; one precomputed value
        // returns viewerSetting and any other name returns null.
        switch (annotationType.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
            default:
                return null;
        }
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.route.HomeAndCompanyViewer")
    AnnotationReader createAnnotationProvider(final HomeAndCompanyViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.route.HomeAndCompanyViewer")
    InjectViewListener createViewInjector(final HomeAndCompanyViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());

            }

            @Override
            public void injectView() {

                // Looks up the four views in the viewer's content view and writes them straight
                // into its package-private fields; appear relies on them being set, and item_left
                // is cast to TextView.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.itemLayout = finder.findViewById(R.id.ll_item, 0);
                viewer.itemEditView = finder.findViewById(R.id.item_edit, 0);
                viewer.itemLeftText = (TextView) finder.findViewById(R.id.item_left, 0);
                viewer.itemContentView = finder.findViewById(R.id.item_content, 0);
            }
        };
    }

}

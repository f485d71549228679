/*
 * Supplies UserCarViewer with its annotation data, its view injection and a default TitleViewer. A
 * single instance is created when the class loads; if that fails, getInstance() throws
 * NoAspectBoundException carrying the saved error. createAnnotationProvider() and
 * createViewInjector() return small objects that the viewer caches and calls. onViewerInit() is
 * called from the viewer's constructor.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.ListView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCarViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static UserCarViewerAspect instance;
    private static Throwable initError;
    static {
        // Any Throwable raised during creation is saved instead of failing class loading. The
        // failure then surfaces from getInstance().
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    private static void createInstance() {
        instance = new UserCarViewerAspect();
    }

    public static UserCarViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserCarViewerAspect",
                    initError);
        }
        return instance;
    }

    public static final ViewerSetting _ViewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return CarViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.layout_user_car, R.layout.layout_land_user_car};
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
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };


    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Only the hash of the requested class's name is compared with a fixed value. A match
        // returns the shared _ViewerSetting, and any other class gets null.
        if (annotationClass.getName().hashCode() == -1698572814) {
            return (T) _ViewerSetting;
        }
        return null;
    }
    /**
     * Reports false when instance creation failed in the static block.
     */
    public static boolean isBound() {
        return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.user.UserCarViewer")
    AnnotationReader createAnnotationProvider(final UserCarViewer viewer) {
        // The reader ignores the viewer and answers from the static lookup, so every UserCarViewer
        // gets the same answer.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.user.UserCarViewer")
    InjectViewListener createViewInjector(final UserCarViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // A new ViewFinder over the current content view is built on each call. Calling
                // this again after the content view changes rebinds both fields to the new views.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                viewer.carListView = (ListView) viewFinder.findViewById(R.id.my_car_list, 0);
                viewer.noDataText = (TextView) viewFinder.findViewById(R.id.tv_no_data, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // The title is bound only when a TitleViewer exists. onViewerInit() creates one
                // during construction, so this branch is taken unless the field is later reset to
                // null.
                if (viewer.titleViewer != null) {
                    View subView = viewFinder.findViewById(R.id.user_car_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, subView);
                }
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.user.UserCarViewer.new(..))")
    public void onViewerInit(JoinPoint point) {
        UserCarViewer viewer = (UserCarViewer)point.getThis();
        // Keeps any TitleViewer already assigned and creates one only when the field is null.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface CarViewerSetting {
    }
}

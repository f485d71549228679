/*
 * Gives the panel switch viewer its configuration and view wiring through AspectJ. It holds a
 * fixed ViewerSetting with two layout ids and a reader that answers annotation lookups from it. An
 * injection listener binds the two side images and the view pager, then hands the menu view to the
 * menu bar sub-viewer. Advice creates that menu bar after construction if none exists. A single
 * instance is created at class load, and a failure is stored and reported by aspectOf.
 */
package com.ellaza.android.viewer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class PanelSwitchViewerAspect {
    /**
     * annotationType returns the marker type; two layout ids are listed, layout classes and
     * layouts are empty, and cacheData and flag are zero.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return PanelSwitchViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_panel_switch,R.layout.lay_land_panel_switch };
        }

        @Override
        public Class<?>[] layoutClasses() {
            return new Class<?>[] {

            };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {

            };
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
    
    //------Aspect instance------
    public static PanelSwitchViewerAspect aspectOf() {
        // Null here means createInstance threw during class loading; initError carries that cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.PanelSwitchViewerAspect",
                    initError);
        }
        return instance;
    }
    
    public static boolean hasAspect() {
        return instance != null;
    }
    
    public static <T extends Annotation> T findAnnotation(final Class<T> annotationClass) {
        T target = null;
        // Only the single listed hash of an annotation class name maps to the shared setting; any
        // other class yields null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                target = (T) setting;
                break;
        }
        return target;
    }
    
    private static Throwable initError;
    /**
     * Its null initializer must precede the static block below; Java runs static initializers in
     * source order, so placing it later would wipe the created instance.
     */
    public static PanelSwitchViewerAspect instance = null;
    
    static {
        try {
            // Failure is stored rather than thrown, so the class still loads and hasAspect can
            // report false.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new PanelSwitchViewerAspect();
    }

    private static final BasicManager basicManager =
            BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager =
            BackStackManager.getInstance();

    /**
     * Creates a new {@link AnnotationReader} implement instance. The finder is
     * also the definition of {@link PanelSwitchViewerSetting} for <b>
     * {@link PanelSwitchViewer}</b>.
     * 
     * @param target
     *            The instance of {@link PanelSwitchViewer}.
     * @return A new AnnotationReader instance.
     * @see AnnotationReader
     * @see PanelSwitchViewerSetting
     */
    @SuppressWarnings("deprecation")
    @DeclareMixin("com.ellaza.android.viewer.PanelSwitchViewer")
    AnnotationReader createAnnotationProvider(PanelSwitchViewer target) {
        // Every reader returned here delegates to the static lookup and does not use target.
        return new AnnotationReader() {

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return PanelSwitchViewerAspect.findAnnotation(clazz);
            }
        };
    }

    /**
     * Creates a new {@link InjectViewListener} implement instance. The finder
     * is also the definition of {@link PanelSwitchViewerSetting} for <b>
     * {@link PanelSwitchViewer}</b>.
     * 
     * @param target
     *            The instance of {@link PanelSwitchViewer}.
     * @return A new InjectViewListener instance.
     * @see InjectViewListener
     * @see PanelSwitchViewerSetting
     */
    @SuppressWarnings("deprecation")
    @DeclareMixin("com.ellaza.android.viewer.PanelSwitchViewer")
    InjectViewListener createInjectListener(final PanelSwitchViewer target) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(target.getContentView());
                // The two images are kept as plain views; only the pager is cast.
                target.leftImage = finder.findViewById(R.id.panel_switch_vertical_image_left, 0);
                target.rightImage = finder.findViewById(R.id.panel_switch_vertical_image_right, 0);
                target.viewPager = (ViewPager) finder.findViewById(R.id.panel_switch_viewpager, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(target.getContentView());
                // The menu bar is a separate viewer; it is given the menu view found in this
                // content view, with this viewer passed along.
                if (target.menuBar != null) {
                    View v = finder.findViewById(
                            R.id.panel_switch_menu, 0);
                    target.menuBar.useByAssignment(target, v);
                }
            }

        };
    }

    /**
     * Makes sure the object fields which need other Viewers are set after
     * a {@link PanelSwitchViewer} has been created.
     */
    // 需要把menuBar作为子Viewer的方式添加（在injectViewToSubViewer()中）
    @After("initialization(com.ellaza.android.viewer.PanelSwitchViewer.new(..))")
    public void ensureBottomGuideViewer(JoinPoint context) {
        // Runs after the constructor, so a menu bar assigned during construction is kept and a new
        // BottomGuideViewer is made only when none exists.
        PanelSwitchViewer target = (PanelSwitchViewer) context.getThis();
        if (target.menuBar == null) {
            target.menuBar = new BottomGuideViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface PanelSwitchViewerSetting {
    }
}

/*
 * Supplies, through AspectJ, the configuration and view wiring for the navigation guide viewer. It
 * holds a fixed ViewerSetting and an annotation reader that answers lookups from it. It also has
 * an injection listener that binds the guide's pager, button, checkbox and indicator container
 * from the viewer's content view. After construction, advice fills in a missing title viewer. A
 * single aspect instance is created in the static initializer; if that throws, the error is kept
 * and aspectOf reports it.
 */
package com.ellaza.android.viewer;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviGuideViewerAspect {
    
    /**
     * Shared setting for matching lookups: annotationType is the marker type, with one layout id,
     * no layout classes or layouts, and zero cacheData and flag.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return NaviGuideViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] {
                R.layout.lay_navi_guide,
            };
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
    
    // ------Aspect instance------
    public static NaviGuideViewerAspect aspectOf() {
        // A null instance means the static initializer failed; the stored cause travels with the
        // exception.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.NaviGuideViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    public static <T extends Annotation> T findAnnotation(final Class<T> annotationClass) {
        T target = null;
        // Matches on the hash of the requested annotation class name; only the one listed hash
        // yields the shared setting, and every other class gets null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                target = (T) setting;
                break;
        }
        return target;
    }
    
    private static Throwable initError;
    /**
     * Declared before the static block, so this null initializer runs first; Java runs static
     * initializers in source order, and placing it after the block would reset instance.
     */
    public static NaviGuideViewerAspect instance = null;
    
    static {
        // Any Throwable from creation is caught and stored, so class loading still completes and
        // hasAspect reports false.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new NaviGuideViewerAspect();
    }

    private static final BasicManager basicManager =
            BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager =
            BackStackManager.getInstance();

    /**
     * Creates a new {@link AnnotationReader} implement instance. The finder is
     * also the definition of {@link NaviGuideViewerSetting} for <b>{@link NaviGuideViewer}</b>.
     * 
     * @param target
     *            The instance of {@link NaviGuideViewer}.
     * @return A new AnnotationReader instance.
     * @see AnnotationReader
     * @see NaviGuideViewerSetting
     */
    @SuppressWarnings("deprecation")
    @DeclareMixin("com.ellaza.android.viewer.NaviGuideViewer")
    AnnotationReader createAnnotationProvider(NaviGuideViewer target) {
        // The reader ignores target and delegates to the static lookup, so every guide viewer gets
        // the same setting.
        return new AnnotationReader() {

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return NaviGuideViewerAspect.findAnnotation(clazz);
            }
        };
    }

    /**
     * Creates a new {@link InjectViewListener} implement instance. The finder
     * is also the definition of {@link NaviGuideViewerSetting} for <b>{@link NaviGuideViewer}</b>.
     * 
     * @param target
     *            The instance of {@link NaviGuideViewer}.
     * @return A new InjectViewListener instance.
     * @see InjectViewListener
     * @see NaviGuideViewerSetting
     */
    @SuppressWarnings("deprecation")
    @DeclareMixin("com.ellaza.android.viewer.NaviGuideViewer")
    InjectViewListener createInjectListener(final NaviGuideViewer target) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Each view is looked up in the target's content view and cast to its field's
                // type; a view of another type would fail the cast.
                ViewFinder finder = new ViewFinder(target.getContentView());
                target.guidePager = 
                        (ViewPager)finder.findViewById(R.id.guide, 0);
                target.confirmButton = 
                        (Button)finder.findViewById(R.id.guide_button, 0);
                target.noRemindCheck = 
                        (CheckBox)finder.findViewById(R.id.guide_check, 0);
                target.pointerContainer = 
                        (LinearLayout)finder.findViewById(R.id.guide_point, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(target.getContentView());
                
            }

        };
    }

    /**
     * Makes sure the object fields which need other Viewers are set after
     * a {@link NaviGuideViewer} has been created.
     */
    @After("initialization(com.ellaza.android.viewer.NaviGuideViewer.new(..))")
    public void ensureTitleViewer(JoinPoint context) {
        // After-initialization advice runs after the constructor body, so a title viewer set
        // during construction is kept and only a null one is replaced.
        NaviGuideViewer target = (NaviGuideViewer) context.getThis();
        if (target.titleViewer == null) {         
            target.titleViewer = new TitleViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface NaviGuideViewerSetting {
    }
}

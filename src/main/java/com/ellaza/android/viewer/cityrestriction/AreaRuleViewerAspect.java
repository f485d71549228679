/*
 * An AspectJ aspect singleton that supports AreaRuleViewer. It creates its instance at class load
 * and records any failure, so getInstance can throw with that failure as the cause. It supplies a
 * fixed ViewerSetting that carries the viewer's two layout ids. It also builds the annotation
 * reader and the view-injection listener that the viewer requests lazily. Its after-initialization
 * advice gives the viewer a default bottom viewer when none is set. Both injection methods search
 * the viewer's content view, so they need that view to exist first.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class AreaRuleViewerAspect {
    public static AreaRuleViewerAspect instance = null;
    /**
     * Stores whatever initInstance threw. getInstance passes it as the cause when no instance
     * exists.
     */
    private static Throwable initError;
    static {
        try {
            initInstance();
        } catch (Throwable i) {
            initError = i;
        }
    }
    private static void initInstance() {
        instance = new AreaRuleViewerAspect();
    }
    /**
     * Throws NoAspectBoundException instead of returning null, so callers such as the viewer's
     * constructor fail immediately if class loading went wrong.
     */
    public static AreaRuleViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.AreaRuleViewerAspect", initError);
        }
        return instance;
    }
    public static boolean isInstanceCreated() {
        return instance != null;
    }
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * A constant annotation object that mirrors the layoutIds on AreaRuleViewer, with empty class
     * and layout arrays and zero cacheData and flag. Its annotationType reports the nested marker
     * type.
     */
    public static final ViewerSetting VIEWER_SETTING = new ViewerSetting(){
        @Override
        public Class<? extends Annotation> annotationType(){
            return AreaRuleViewerSetting.class;
        }
        @Override
        public int[] layoutIds(){
            return new int[]{R.layout.lay_area_rule,R.layout.lay_area_rule_land};
        }
        @Override
        public Class[] layoutClasses(){
            return new Class[]{};
        }
        @Override
        public int cacheData(){
            return 0;
        }
        @Override
        public int flag(){
            return 0;
        }
        @Override
        public Layout[] layouts(){
            return new Layout[]{};
        }
    };

    /**
     * Compares the hash of the requested class name with one fixed constant and returns null on
     * any mismatch. On a match, VIEWER_SETTING is returned through an unchecked cast to T.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        if (annotationClass.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) VIEWER_SETTING;
    }
    @DeclareMixin("com.ellaza.android.viewer.cityrestriction.AreaRuleViewer")
    AnnotationReader createAnnotationProvider(AreaRuleViewer viewer) {
        return new AnnotationReader(){
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return AreaRuleViewerAspect.findAnnotation(annotationClass);
            }
        };
    }
    @DeclareMixin("com.ellaza.android.viewer.cityrestriction.AreaRuleViewer")
    InjectViewListener createViewListener(final AreaRuleViewer viewer) {
        return new InjectViewListener(){

            @Override
            public void injectView() {
                final ViewFinder finder = new ViewFinder(viewer.getContentView());
                View tmpView;
                tmpView = finder.findViewById(R.id.id_area_rule_back, 0);
                // If the back view is absent, no click handler is attached and nothing else
                // happens.
                if (tmpView != null) {
                    tmpView.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View clickedView) {
                            viewer.onClick(clickedView);
                        }
                    });
                }
            }

            @Override
            public void injectViewToSubViewer() {
                final ViewFinder finder = new ViewFinder(viewer.getContentView());
                View tmpView ;
                // Skips sub-viewer setup when there is no bottom viewer. Otherwise it passes the
                // viewer and the found container view to useByAssignment.
                if(viewer.bottomViewer != null){
                    tmpView = finder.findViewById(R.id.id_area_rule_bottom,0);
                    viewer.bottomViewer.useByAssignment(viewer, tmpView);
                }
            }

        };
    }
    /**
     * Runs after any AreaRuleViewer constructor. getThis is the new viewer, and a bottom viewer is
     * created only when none has been assigned yet.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.cityrestriction.AreaRuleViewer.new(..))")
    public void onViewerInitialized(JoinPoint joinPoint) {
        AreaRuleViewer viewer = (AreaRuleViewer)joinPoint.getThis();
        if( viewer.bottomViewer == null ){
            viewer.bottomViewer = new AreaRuleBottomViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface AreaRuleViewerSetting {
    }
}

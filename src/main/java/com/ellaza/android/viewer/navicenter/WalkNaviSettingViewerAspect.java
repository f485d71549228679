/*
 * Provides WalkNaviSettingViewer with what it would otherwise read reflectively. A single instance
 * is made in the static initializer, a lookup returns a fixed ViewerSetting, an injector binds the
 * close button and three sub-viewers to their layout views, and advice after construction creates
 * any missing sub-viewers. The viewer reaches it through getInstance() from its constructor and
 * lazily from getAnnotation, injectView and injectViewToSubViewer.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WalkNaviSettingViewerAspect {
    /**
     * Stays null if construction in the static block failed; isBound and getInstance both test
     * this.
     */
    public static WalkNaviSettingViewerAspect instance = null;
    static {
        try {
            createInstance();
        } catch (Throwable t) {
            // The failure is kept instead of thrown, so class loading still succeeds; getInstance
            // later rethrows it wrapped in NoAspectBoundException.
            throwable = t;
        }
    }
    private static void createInstance(){
        instance = new WalkNaviSettingViewerAspect();
    }
    public  static WalkNaviSettingViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.WalkNaviSettingViewerAspect", throwable);
        } else {
            return instance;
        }
    }
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // The lookup switches on the hash code of the requested annotation class name. Only the
        // single case constant returns defaultSetting, and every other class gets null.
        switch (annotationClass.getName().hashCode()) {

        case -1698572814:
            return (T)defaultSetting;
        }
        return null;
    }

    public static boolean isBound() {
        return instance != null;
    }
    
    private final static  BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager=EventManager.getInstance();
    private final static BackStackManager backStackManager= BackStackManager.getInstance();
    
    private static Throwable throwable;
    @DeclareMixin("com.ellaza.android.viewer.navi.WalkNaviSettingViewer")
    AnnotationReader createAnnotationSource(WalkNaviSettingViewer viewer) {
        // The reader ignores the viewer and delegates to the static lookup, so every viewer gets
        // the same answers.
        return  new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return WalkNaviSettingViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.navi.WalkNaviSettingViewer")
    InjectViewListener createViewInjector(WalkNaviSettingViewer viewer) {
        final WalkNaviSettingViewer _finalTarget = viewer;
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // A new ViewFinder wraps the viewer's content view on each call, so the content
                // view must exist before injection.
                ViewFinder finder = new ViewFinder(_finalTarget.getContentView());
                View view;
                // The close button is wired only if it is found, and its click is forwarded to the
                // viewer's onClick.
                if ((view = finder.findViewById(R.id.tv_close_setting, 0)) != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        	_finalTarget.onClick(view);
                        }
                    });
                }
            }
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(_finalTarget.getContentView());
                View view;
                // Each sub-viewer is attached to its layout view only when its field is non-null;
                // initViewers normally guarantees that all three exist.
                if(_finalTarget.eyeViewer != null){
                    view = finder.findViewById(R.id.navi_setting_eye, 0);
                    _finalTarget.eyeViewer.useByAssignment(_finalTarget, view);
                }
                if(_finalTarget.walkReportViewer != null){
                    view = finder.findViewById(R.id.navi_setting_walk_report, 0);
                    _finalTarget.walkReportViewer.useByAssignment(_finalTarget, view);
                }
                if(_finalTarget.dayNightViewer != null){
                    view = finder.findViewById(R.id.navi_setting_daynight, 0);
                    _finalTarget.dayNightViewer.useByAssignment(_finalTarget, view);
                }
            }
        };
    }
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.navi.WalkNaviSettingViewer.new(..))")
    public void initViewers(JoinPoint joinPoint) {
        // getThis() gives the viewer whose constructor produced the join point; the viewer passes
        // itself as this argument.
        WalkNaviSettingViewer _this = (WalkNaviSettingViewer) joinPoint.getThis();
        // Only null fields are filled, so sub-viewers that are already assigned are kept.
        if (_this.eyeViewer == null) {
            _this.eyeViewer = new SimpleItemViewer();
        }
        if (_this.walkReportViewer == null) {
            _this.walkReportViewer = new SimpleItemViewer();
        }
        if (_this.dayNightViewer == null) {
            _this.dayNightViewer = new SegmentedBarViewer();
        }
    }

    public static final ViewerSetting defaultSetting =new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
        
        @Override
        public int[] layoutIds() {
            return new int[]{
                    R.layout.lay_walk_navi_setting
               };
        }
        
        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
        }
        
        @Override
        public Layout[] layouts() {
            return new Layout[]{};
        }
        
        @Override
        public int flag() {
            return 0;
        }
        
        @Override
        public int cacheData() {
            return 0;
        }
    };

}

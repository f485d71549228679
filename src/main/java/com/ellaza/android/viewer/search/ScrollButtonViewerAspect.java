/*
 * Supplies ScrollButtonViewer with its ViewerSetting value and its view injection, as an AspectJ
 * annotation-style aspect. A single instance is created in the static initializer. getAspect
 * returns that instance, or throws NoAspectBoundException carrying any error from initialization.
 * annotationOf returns the SETTING constant only when the requested annotation's class name has a
 * fixed hash. createViewInjector finds both scroll buttons in the viewer's content view, sends
 * their clicks to the viewer's onClick, and stores them in its previous and next fields.
 */
package com.ellaza.android.viewer.search;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ScrollButtonViewerAspect{
    
    public static ScrollButtonViewerAspect instance = null;
    
    public final static ViewerSetting SETTING = new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }
        
        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
        
        @Override
        public int[] layoutIds() {
            return new int[]{
                    0 , R.layout.lay_land_scroll_button_view
            };
        }
        
        @Override
        public Class[] layoutClasses() {
            return new Class[0];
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
    
    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();
    
    
    /** Viewer标注类（空） */
    public static class ScrollButtonViewerSetting {
        private ScrollButtonViewerSetting() {
        }
    }
    
    static {
        // Catching Throwable keeps class loading from failing. initError has no initializer of its
        // own, so the error stored here remains for getAspect to report.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    
    /**
     * Callers such as ScrollButtonViewer's getAnnotation and injectView reach the mixin factories
     * through this method.
     */
    public static ScrollButtonViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.ScrollButtonViewerAspect", initError);
        }
        return instance;
    }

    private static void initInstance() {
        instance = new ScrollButtonViewerAspect();
    }
    
    private static Throwable initError;
    
    /**
     * 为ScrollButtonViewer提供注解资源：查询的注解类名匹配时返回SETTING，否则返回null。
     */
    public static<T extends Annotation> T annotationOf(Class<T> classInstance) {
        // The match is decided only by the String hashCode of the class name. Any class whose name
        // has this hash gets SETTING, and all others get null.
        if(classInstance.getName().hashCode() == -1698572814){
            return (T) SETTING;
        }
        return null;
    }
    
    /**
     * 查询当前定义的切面是否已被加载
     */
    public static boolean hasAspect() {
        return instance != null;
    }
    
    /**
     * The AnnotationReader it returns ignores the viewer it is given and answers every lookup
     * through annotationOf.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.ScrollButtonViewer")
    AnnotationReader provideAnnotationSource(final ScrollButtonViewer<?> instance) {
        
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> classInstance) {
                return annotationOf(classInstance);
            }
        };
    }
   
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.ScrollButtonViewer")
    InjectViewListener  createViewInjector(final ScrollButtonViewer<?> instance) {
        return new InjectViewListener () {
           
            @Override
            public void injectView() {
                // Buttons are looked up inside the viewer's own content view, so injection must
                // run after that view exists.
                ViewFinder finder = new ViewFinder(instance.getContentView());
                View $it;
                $it = finder.findViewById(R.id.btn_scroll_up, 0);
                if($it!=null) {
                    // Each button that is found forwards its clicks to the viewer's onClick, which
                    // chooses pageNext or pagePrevious by view id.
                    $it.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            instance.onClick(view);
                        }
                    });
                }
                $it = finder.findViewById(R.id.btn_scroll_down, 0);
                if($it!=null) {
                    $it.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            instance.onClick(view);
                        }
                    });
                }
                // Both fields are assigned even when a lookup returns null. The viewer's
                // PageListener checks each one for null before using it.
                instance.previous = finder.findViewById(R.id.btn_scroll_up, 0);
                instance.next = finder.findViewById(R.id.btn_scroll_down, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(instance.getContentView());
            }
        };
    }
}

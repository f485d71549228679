/*
 * Supplies NaviAdViewer's layout setting and view binding in code. One instance is created when
 * the class loads; getAspect() hands it out, or throws with the stored load error. findAnnotation
 * maps a requested annotation type to the fixed adViewerSetting. The two factory methods return
 * the delegates that NaviAdViewer uses for getAnnotation and view injection.
 */
package com.ellaza.android.viewer.ad;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviAdViewerAspect {

    /**
     * Set by init() during class loading; stays null only if that failed.
     */
    public static NaviAdViewerAspect instance= null;

    private static final BasicManager basicManager= BasicManager.getInstance();
    private static final EventManager eventManager= EventManager.getInstance();
    private static final BackStackManager backStackManager= BackStackManager.getInstance();
    /**
     * Fixed ViewerSetting whose only non-empty value is the single layout id; every other member
     * returns zero or an empty array.
     */
    public static final ViewerSetting adViewerSetting  = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            // 返回此实现自身的类型
            return getClass();
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_ad_container};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };
    static {
        // A failure is kept rather than thrown, so class loading completes. initError is declared
        // later without an initializer, so the value stored here is not overwritten.
        try{
            init();
        }catch(Throwable e){
            initError = e;}
    }
    private static void init() {
        instance = new NaviAdViewerAspect();
    }
    private static Throwable initError;

    /**
     * When no instance exists, throws NoAspectBoundException with the stored load failure as its
     * cause.
     */
    public static NaviAdViewerAspect getAspect()
    {
        if(instance == null)
        {
            throw new NoAspectBoundException("com.ellaza.android.viewer.ad.NaviAdViewerAspect",initError);
        }else
        {
            return instance;
        }
    }

    /**
     * Switches on the hash code of the requested type's name: the single case returns
     * adViewerSetting, and any other type gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        switch(annoType.getName().hashCode()) {
            case -1698572814: return (T) adViewerSetting;
        }
        return null;
    }

    public static boolean isInitialized()
    {
        return instance != null;
    }

    /**
     * Returns a reader that ignores the viewer and answers every lookup through findAnnotation.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.ad.NaviAdViewer")
    AnnotationReader createAnnotationSource(NaviAdViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.ad.NaviAdViewer")
    InjectViewListener createInjector(NaviAdViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Looks up each view by id in the viewer's content view and assigns it straight to
                // the viewer's package-visible fields, so the content view must exist first.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.logoView = (ImageView) finder.findViewById(R.id.iv_ad_logo, 0);
                viewer.adImageView = (ImageView) finder.findViewById(R.id.iv_ad_view, 0);
                viewer.timerCountText = (TextView) finder.findViewById(R.id.tv_timer_count, 0);
                viewer.wifiText = (TextView) finder.findViewById(R.id.tv_wifi, 0);
                viewer.videoView = (TextureView) finder.findViewById(R.id.video_view, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());
            }
        };
    }
    
}

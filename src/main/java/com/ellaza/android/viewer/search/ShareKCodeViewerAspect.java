/*
 * Aspect behind ShareKCodeViewer's delegating methods. It supplies the layout setting for
 * lay_share_kcode, binds loginButton and accountEdit, and attaches the title viewer. The single
 * instance made in the static block is reached through aspectOf. The viewer's getAnnotation,
 * injectView and injectViewToSubViewer each get a mixin object from it on first use, and the
 * viewer's constructor calls onInitialization directly to create a missing TitleViewer.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ShareKCodeViewerAspect {
    
    /**
     * Null only if the static construction threw; aspectOf then throws with the stored cause.
     */
    public static ShareKCodeViewerAspect instance = null;
    
    private static Throwable initError;
    
    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    
    private static void initInstance() {
        instance = new ShareKCodeViewerAspect();
    }
    
    /**
     * @throws org.aspectj.lang.NoAspectBoundException
     */
    public static ShareKCodeViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.ShareKCodeViewerAspect", initError);
        }
        return instance;
    }
    
    /**
     * Static initializers run in textual order, so these references are assigned only after
     * instance has been created.
     */
    private static final BasicManager baseSdkManager = BasicManager.getInstance();
    
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Shared setting whose only layout id is lay_share_kcode; the other members return empty
     * arrays or zero.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        
        public Class<? extends Annotation> annotationType() {
            return ShareKCodeViewerSetting.class;
        }
        
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_share_kcode
            };
        }
        
        public Class[] layoutClasses() {
            return new Class[] {
            };
        }
        
        public Layout[] layouts() {
            return new Layout[0];
        }
        
        public int cacheData() {
            return 0;
        }
        
        public int flag() {
            return 0;
        }
    };
    
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // Decides by the hash of the requested type's name alone. On a match the shared
        // viewerSetting is returned, otherwise null.
        switch (type.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }
    
    @DeclareMixin("com.ellaza.android.viewer.search.ShareKCodeViewer")
    AnnotationReader createAnnotationProvider(final ShareKCodeViewer viewer) {
        // A new reader on each call; ShareKCodeViewer caches the one it receives.
        return new AnnotationReader() {
            
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return ShareKCodeViewerAspect.findAnnotation(type);
            }
        };
    }
    
    @DeclareMixin("com.ellaza.android.viewer.search.ShareKCodeViewer")
    InjectViewListener createViewListener(final ShareKCodeViewer viewer) {
        return new InjectViewListener() {
            
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                
                // Both casts throw ClassCastException if the ids resolve to other view types.
                // appear dereferences both fields, so they must be bound before it runs.
                viewer.loginButton = (Button) viewFinder.findViewById(R.id.btn_login, 0);
                viewer.accountEdit = (EditText) viewFinder.findViewById(R.id.et_user_login_account, 0);
            }

            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // Only the title viewer is attached, and the check skips it when the field is
                // null.
                if (viewer.titleViewer != null) {
                    View view = viewFinder.findViewById(R.id.page_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
    
    /**
     * Also called directly from ShareKCodeViewer's constructor, with a join point whose this is
     * the new viewer.
     */
    @After("initialization(com.ellaza.android.viewer.search.ShareKCodeViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        ShareKCodeViewer viewer = (ShareKCodeViewer) joinPoint.getThis();
        
        // Creates the title viewer only when it is absent, so a repeated call on the same viewer
        // leaves the first instance in place.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface ShareKCodeViewerSetting {
    }
}

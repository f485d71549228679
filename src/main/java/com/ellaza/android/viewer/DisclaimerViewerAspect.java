/*
 * Supplies the behaviour that AspectJ weaves into DisclaimerViewer. It provides a fixed
 * ViewerSetting that describes the viewer's two layouts, and an AnnotationReader mixin that
 * answers annotation lookups from that setting. An InjectViewListener mixin wires the agree and
 * no-agree buttons and the web view parent from the viewer's content view, then hands the title
 * view to the title sub-viewer. After-construction advice fills in any title or web sub-viewer the
 * constructor left null. The single aspect instance is built in a static block, and getInstance
 * reports any failure from that block.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.service.WebViewViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DisclaimerViewerAspect {
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public int cacheData() {
            return 0;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.map_disclaimer, R.layout.lay_land_map_disclaimer};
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
        public Layout[] layouts() {
            return new Layout[0];
        }
    };
    /**
     * Assigned by the static block below; it stays null only when createInstance threw, which
     * getInstance and isCreated check for.
     */
    public static DisclaimerViewerAspect instance = null;

    static {
        // Any Throwable from creation is caught and kept in initError, so class loading still
        // succeeds and the failure surfaces later from getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Declared without an initializer, so the value stored by the earlier static block is not
     * overwritten when this declaration is reached.
     */
    private static Throwable initError;

    private static void createInstance() {
        instance = new DisclaimerViewerAspect();
    }

    /**
     * Throws NoAspectBoundException, with the stored creation error as its cause, when the static
     * block failed to build the instance.
     */
    public static DisclaimerViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.DisclaimerViewerAspect",
                    initError);
        }

        return instance;
    }

    /**
     * Chooses the result by the hash of the requested annotation type's name: one hash value
     * yields viewerSetting and every other type yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        switch (annotationType.getName().hashCode()) {
            case -1698572814: {
                return (T) DisclaimerViewerAspect.viewerSetting;
            }
            default:
                return null;
        }
    }

    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * Mixin factory for DisclaimerViewer; the reader it returns ignores the viewer and delegates
     * each lookup to the static findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.DisclaimerViewer")
    AnnotationReader createAnnotationProvider(final DisclaimerViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return DisclaimerViewerAspect.findAnnotation(annotationType);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.DisclaimerViewer")
    InjectViewListener createInjectListener(final DisclaimerViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Views are looked up in the viewer's content view, so getContentView must already
                // return the inflated layout; a button absent from the current layout is skipped
                // rather than failing.
                ViewFinder find = new ViewFinder(viewer.getContentView());
                View client = find.findViewById(R.id.btn_no_agree, 0);
                if (client != null) {
                    // Both button listeners forward to the same viewer.onClick, so the viewer
                    // tells the buttons apart by the clicked view.
                    client.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                client = find.findViewById(R.id.btn_agree, 0);
                if (client != null) {
                    client.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // Stores the web view container on the viewer; it is null when the layout has no
                // such id, and the cast fails if that id belongs to a view that is not a
                // ViewGroup.
                viewer.webviewParent = (ViewGroup) find.findViewById(R.id.webview_parent, 0);
            }

            public void injectViewToSubViewer() {
                ViewFinder find = new ViewFinder(viewer.getContentView());
                // The title sub-viewer is given the title view only when it exists; initDefaults
                // creates it after construction when the constructor left it null.
                if (viewer.titleViewer != null) {
                    View viewSet$isNewPage = find.findViewById(R.id.title_user_disclaimer, 0);
                    viewer.titleViewer.useByAssignment(viewer, viewSet$isNewPage);
                }
            }
        };
    }

    /**
     * Runs after every DisclaimerViewer constructor completes, so sub-viewers set by the
     * constructor are kept and only null fields receive new default instances.
     */
    @After("initialization(com.ellaza.android.viewer.DisclaimerViewer.new(..))")
    public void initDefaults(JoinPoint joinPoint) {
        Object realTarget = joinPoint.getThis();
        DisclaimerViewer obj = (DisclaimerViewer) realTarget;
        if (obj.titleViewer == null) {
            obj.titleViewer = new TitleViewer();
        }
        if (obj.webViewer == null) {
            obj.webViewer = new WebViewViewer();
        }
    }
}

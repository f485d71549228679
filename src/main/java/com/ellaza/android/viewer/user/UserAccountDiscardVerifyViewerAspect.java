/*
 * Supplies the layout setting and view wiring for UserAccountDiscardVerifyViewer through AspectJ.
 * One mixin gives the viewer an AnnotationReader that answers from getSetting. Another gives it an
 * InjectViewListener that finds its widgets in the content view, sends clicks from three of them
 * to the viewer's own onClick, and attaches the title sub-viewer. After-advice on the viewer's
 * constructors creates a TitleViewer when none is set, so injectViewToSubViewer has one to attach.
 * The singleton is built in the static initializer, and getInstance reports any failure from that
 * step.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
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
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Aspect singleton whose state is all static; the instance exists only so getInstance and
 * isInstanceCreated can report whether static setup succeeded.
 */
@org.aspectj.lang.annotation.Aspect
public class UserAccountDiscardVerifyViewerAspect {

    /**
     * Set by init from the static block; stays null if that constructor threw, and getInstance
     * then throws instead of returning it.
     */
    public static UserAccountDiscardVerifyViewerAspect instance = null;

    /**
     * getSetting returns this one shared object on every matching lookup: two layout resource ids,
     * no layout classes or Layout entries, and cacheData and flag both 0.
     */
    public static final ViewerSetting layoutSetting = (ViewerSetting)(new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return UserAccountDiscardVerifyViewerSetting.class;
        }

        public int[] layoutIds() {
            return new int[]{R.layout.lay_user_account_discard_verify, R.layout.lay_land_user_account_discard_verify};
        }

        public Class[] layoutClasses() {
            return new Class[0];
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
    });
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Holds whatever init threw, so getInstance can pass it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initFailureCause;

    /**
     * Every UserAccountDiscardVerifyViewer gets this AnnotationReader, whose getAnnotation
     * delegates straight to getSetting, so lookups for unmatched types return null.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer")
    AnnotationReader createAnnotationProvider(final UserAccountDiscardVerifyViewer viewer) {
        return new AnnotationReader() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return UserAccountDiscardVerifyViewerAspect.getSetting(annotationType);
            }
        };
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer")
    InjectViewListener createInjectViewListener(final UserAccountDiscardVerifyViewer viewer) {
        return new InjectViewListener() {
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View child;

                // A view that is not found is skipped, so a layout without one of these ids just
                // leaves that control unwired.
                child = finder.findViewById(R.id.user_discard_account_button, 0);
                if (child != null) {
                    child.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }

                // The same view is made clickable here and also stored as safeVerifyValue below.
                child = finder.findViewById(R.id.safe_verify_style_value, 0);
                if (child != null) {
                    child.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }

                child = finder.findViewById(R.id.user_discard_account_get_code, 0);
                if (child != null) {
                    child.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }

                // A missing id stores null; a view of another widget type would throw
                // ClassCastException at these casts.
                viewer.safeVerifyValue = (TextView) finder.findViewById(R.id.safe_verify_style_value, 0);
                viewer.codeInput = (ClearEditText) finder.findViewById(R.id.user_discard_account_code, 0);
                viewer.getCodeButton = (TextView) finder.findViewById(R.id.user_discard_account_get_code, 0);
                viewer.discardButton = (Button) finder.findViewById(R.id.user_discard_account_button, 0);
            }

            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // The sub-viewer is bound only when present; onViewerInit normally guarantees it
                // is.
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.user_discard_account_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

    public static UserAccountDiscardVerifyViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewerAspect", initFailureCause);
        } else {
            return instance;
        }
    }

    private static void init() {
        instance = new UserAccountDiscardVerifyViewerAspect();
    }

    /**
     * Dispatches on the hash of the requested annotation class's fully qualified name: the one
     * listed hash yields layoutSetting, and every other hash yields null. Only the hash is
     * compared, not the name itself.
     */
    public static <T extends Annotation> T getSetting(Class<T> setting) {
        switch(setting.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }

        return null;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Runs after each constructor of the viewer completes, so a titleViewer set in the constructor
     * is kept and only a null one is replaced.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer.new(..))")
    public void onViewerInit(org.aspectj.lang.JoinPoint jp) {
        UserAccountDiscardVerifyViewer viewer = (UserAccountDiscardVerifyViewer)jp.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
    }

    static {
        // Errors from init are caught instead of failing class initialization; instance stays null
        // and the cause is kept for getInstance.
        try {
            init();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    // Marker types returned from annotationType().
    @interface UserAccountDiscardVerifyViewerSetting {
    }
}

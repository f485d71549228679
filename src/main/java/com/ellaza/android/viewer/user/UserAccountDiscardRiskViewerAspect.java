/*
 * Supplies UserAccountDiscardRiskViewer with its annotation reader, view injector and title bar.
 * findAnnotation maps one hashed type name to a hand-built ViewerSetting listing the portrait and
 * landscape layouts. injectView wires the discard button to the viewer's onClick and fills tipText
 * and discardButton, while injectViewToSubViewer attaches titleBar to its container. The viewer
 * calls initSubViewers from its own constructor, so titleBar is created before injection. A single
 * aspect object is built at class load and returned by getInstance.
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAccountDiscardRiskViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();

    /**
     * Every member except layoutIds is empty or zero, and annotationType reports the nested marker
     * AccountDiscardViewerSetting.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return AccountDiscardViewerSetting.class;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.lay_user_account_discard_risk, R.layout.lay_land_user_account_discard_risk, };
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
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    private static Throwable initError = null;
    private static final EventManager eventManager = EventManager.getInstance();
    public static UserAccountDiscardRiskViewerAspect instance = null;

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    private static void createInstance() {
        instance = new UserAccountDiscardRiskViewerAspect();
    }

    static {
        // The field initializers above, including instance = null, run before this block, so they
        // do not overwrite the created aspect; any failure is kept in initError.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * A null instance means creation failed at class load; the exception carries initError as its
     * cause.
     */
    public static UserAccountDiscardRiskViewerAspect getInstance() {
        UserAccountDiscardRiskViewerAspect _instance = instance;
        if (_instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccountDiscardRiskViewerAspect", initError);
        }
        return _instance;
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        // Only the hash of the requested type's name is compared; the single matching constant
        // yields viewerSetting, and any other type yields null.
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        default:
            return null;
        }
    }

    /**
     * Tests for the aspect without triggering getInstance's exception.
     */
    public static boolean isCreated() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer")
    AnnotationReader createAnnotationProvider(final UserAccountDiscardRiskViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return UserAccountDiscardRiskViewerAspect.findAnnotation(annotationType);
            }
        };
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer")
    InjectViewListener createInjectViewListener(final UserAccountDiscardRiskViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // The same id is looked up twice: here only to attach the click listener when the
                // view exists, and below to fill the field, which becomes null if the view is
                // absent.
                View discardButton = finder.findViewById(R.id.user_info_discard_account_btn, 0);
                if (discardButton != null) {
                    discardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Forwards every click to the viewer, whose onClick acts only on the
                            // discard button id.
                            viewer.onClick(v);
                        }
                    });
                }
                viewer.tipText = (TextView) finder.findViewById(R.id.tv_hint, 0);
                viewer.discardButton = (Button) finder.findViewById(R.id.user_info_discard_account_btn, 0);

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // titleBar is skipped only if it is still null; the constructor's call to
                // initSubViewers normally prevents that.
                if (viewer.titleBar != null) {
                    viewer.titleBar.useByAssignment(viewer, finder.findViewById(R.id.user_info_title_pre_discard_account, 0));
                }
            }
        };
    }

    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer.new(..))")
    public void initSubViewers(final org.aspectj.lang.JoinPoint jp) {

        // Only a null titleBar is replaced, so one assigned earlier keeps its object.
        final UserAccountDiscardRiskViewer target = (UserAccountDiscardRiskViewer) jp.getThis();
        if (target.titleBar == null) {
            target.titleBar = new TitleViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface AccountDiscardViewerSetting {
    }
}

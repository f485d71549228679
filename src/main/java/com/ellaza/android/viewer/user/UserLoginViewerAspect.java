/*
 * Supplies UserLoginViewer with annotation data, view injection and a default TitleViewer, in the
 * same way as UserCarViewerAspect but with the login layouts. The instance is created when the
 * class loads; getInstance() throws NoAspectBoundException with the saved error if that failed.
 * The injector's injectView() first routes clicks from nine views to viewer.onClick() and then
 * assigns eleven view fields, all looked up in the viewer's current content view.
 * injectViewToSubViewer() binds the title. onViewerInit(), bound after UserLoginViewer
 * construction, creates a TitleViewer when none is set.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserLoginViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static UserLoginViewerAspect instance;
    private static Throwable initError;
    static {
        // Any Throwable raised during creation is saved for getInstance() to report, instead of
        // breaking class loading.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    private static void createInstance() {
        instance = new UserLoginViewerAspect();
    }

    public static UserLoginViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserLoginViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * A fixed ViewerSetting carrying the two login layout ids. layouts and layoutClasses are empty
     * and both int settings are 0; a fresh id array is returned on each call.
     */
    public static final ViewerSetting _ViewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return LoginViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_user_login, R.layout.lay_land_user_login};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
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


    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Only the hash of the requested class's name is compared. The fixed value is the same one
        // the car aspect uses, so both aspects answer the same annotation class, each with its own
        // setting; every other class gets null.
        if (annotationClass.getName().hashCode() == -1698572814) {
            return (T) _ViewerSetting;
        }
        return null;
    }
    /**
     * False only when instance creation failed at class load.
     */
    public static boolean isBound() {
        return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.user.UserLoginViewer")
    AnnotationReader createAnnotationProvider(final UserLoginViewer viewer) {
        // The returned reader ignores the viewer and answers from the static lookup.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.user.UserLoginViewer")
    InjectViewListener createViewInjector(final UserLoginViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // A fresh ViewFinder wraps the viewer's current content view, so every lookup in
                // this call searches the same view tree.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                View tempView = null;
                // A listener is attached only when its view is found, so a layout lacking one of
                // these ids is skipped without failing. Each listener passes the clicked view
                // unchanged to viewer.onClick().
                tempView = viewFinder.findViewById(R.id.user_login_bottom_button, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // type_1 and type_2 get listeners here and are also stored below as typeOneText
                // and typeTwoText. The same holds for the bottom button and the eye view, so each
                // of these views both forwards its clicks and is reachable through a field.
                tempView = viewFinder.findViewById(R.id.type_1, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                tempView = viewFinder.findViewById(R.id.type_2, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // These views, and the three that follow, get only a click listener. No field is
                // assigned for them, so the viewer sees them only as the argument to onClick().
                tempView = viewFinder.findViewById(R.id.user_login_message_login, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                tempView = viewFinder.findViewById(R.id.user_login_quick_register, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // The eye view's listener only forwards the click. Any change to password
                // visibility is left to the viewer's onClick().
                tempView = viewFinder.findViewById(R.id.user_info_current_eye, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                tempView = viewFinder.findViewById(R.id.user_login_captcha_change, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                tempView = viewFinder.findViewById(R.id.user_login_forget_password, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                tempView = viewFinder.findViewById(R.id.iv_third_login, 0);
                if (tempView != null) {
                    tempView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }

                // Fields are assigned only after all listeners are attached. Each cast must match
                // the view's type in the layout or a ClassCastException is thrown; dividedLine is
                // kept as a plain View, so it needs no cast.
                viewer.typeOneText = (TextView) viewFinder.findViewById(R.id.type_1, 0);
                viewer.dividedLine = viewFinder.findViewById(R.id.divided_1, 0);
                viewer.typeTwoText = (TextView) viewFinder.findViewById(R.id.type_2, 0);
                viewer.phoneOrEmailEdit = (ClearEditText) viewFinder.findViewById(R.id.user_login_phone_or_email, 0);
                viewer.passwordEdit = (ClearEditText) viewFinder.findViewById(R.id.user_login_password_edit, 0);
                viewer.passwordEye = (EyeImageView) viewFinder.findViewById(R.id.user_info_current_eye, 0);
                viewer.captchaLayout = (LinearLayout) viewFinder.findViewById(R.id.user_login_captcha_lin, 0);
                viewer.captchaEdit = (ClearEditText) viewFinder.findViewById(R.id.user_login_captcha_edit, 0);
                viewer.captchaImage = (ImageView) viewFinder.findViewById(R.id.user_login_captcha_image, 0);
                // The same view that received the forwarded click listener above, now typed as a
                // Button.
                viewer.loginButton = (Button) viewFinder.findViewById(R.id.user_login_bottom_button, 0);
                viewer.otherAccountLayout = (ViewGroup) viewFinder.findViewById(R.id.id_user_login_other_account, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Built again from the current content view, so the title binds to the views
                // present at the time of the call.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // The title is bound only when a TitleViewer exists; onViewerInit() creates one if
                // the field is null.
                if (viewer.titleViewer != null) {
                    View subView = viewFinder.findViewById(R.id.user_title_login, 0);
                    viewer.titleViewer.useByAssignment(viewer, subView);
                }
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.user.UserLoginViewer.new(..))")
    public void onViewerInit(JoinPoint point) {
        UserLoginViewer viewer = (UserLoginViewer)point.getThis();
        // Keeps any TitleViewer already assigned and creates one only when the field is null.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface LoginViewerSetting {
    }
}

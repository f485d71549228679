/*
 * As an AspectJ aspect, wires UserInfoModifyViewer: one instance created in a static block, a
 * fixed ViewerSetting annotation, and mixin factories that give the viewer an AnnotationReader and
 * an InjectViewListener. The listener finds widgets in the viewer's content view, assigns them to
 * viewer fields and routes clicks on the get-code and bottom buttons to viewer.onClick. After each
 * constructor run, ensureTitleViewer supplies a TitleViewer if none is set, which
 * injectViewToSubViewer then binds to its view. If creating the instance fails, the error is kept
 * and getAspect reports it.
 */
package com.ellaza.android.viewer.user;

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

public
@Aspect
class UserInfoModifyViewerAspect {

    public static UserInfoModifyViewerAspect instance = null;

    /**
     * Fixed settings for the viewer: two layouts, zero cache data and flag, no layout objects or
     * layout classes.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

	@Override
	public Class<? extends Annotation> annotationType() {
	    return getClass();
	}

	@Override
	public int[] layoutIds() {
	    return new int[]{
		    R.layout.lay_user_info_modify,
		    R.layout.lay_land_user_info_modify,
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

	@Override
	public Layout[] layouts() {
	    return new Layout[0];
	}

	@Override
	public Class[] layoutClasses() {
	    return new Class[0];
	}
    };

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager
	    .getInstance();

    /**
     * Holds the failure from createInstance so getAspect can attach it as the cause.
     */
    private static Throwable initError = null;

    static {

	// Catching Throwable keeps class loading from failing; the error surfaces later through
	// getAspect instead.
	try {

	    createInstance();

	} catch (Throwable th) {

	    initError = th;

	}

    }

    private static void createInstance() {
	instance = new UserInfoModifyViewerAspect();
    }



    /**
     * Throws NoAspectBoundException with the saved initError when the instance was never created.
     */
    public static UserInfoModifyViewerAspect getAspect() {

	if (null == instance) {

	    throw new NoAspectBoundException(
		    "com.ellaza.android.viewer.user.UserInfoModifyViewerAspect",
		    initError);

	} else {

	    return instance;

	}
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(
	    Class<T> annotationClass) {

	String annotationFullName = annotationClass.getName();
	// Compares the hash of the requested annotation's class name with one fixed value; any other
	// annotation class gets null.
	if (annotationFullName.hashCode() == -1698572814) {
	    return (T) viewerSetting;
	}
	return null;
    }



    public static boolean isAspectBound() {

	return instance != null;
    }



    /**
     * Mixin factory: each call returns a reader that answers through findAnnotation, independent
     * of the viewer passed in.
     */
    @DeclareMixin("com.ellaza.android.viewer.user.UserInfoModifyViewer")
    AnnotationReader createAnnotationProvider(final UserInfoModifyViewer viewer) {
	return new AnnotationReader() {

	    @Override
	    public <T extends Annotation> T getAnnotation(Class<T> annoClz) {

		return findAnnotation(annoClz);
	    }

	};
    }

    @DeclareMixin("com.ellaza.android.viewer.user.UserInfoModifyViewer")
    InjectViewListener createInjectViewListener(
	    final UserInfoModifyViewer viewer) {
	return new InjectViewListener() {

	    @Override
	    public void injectView() {

		// All lookups below search the viewer's current content view, so this must run after that
		// view exists.
		ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
		android.view.View _user_info_modify_get_code = viewFinder
			.findViewById(
				R.id.user_info_modify_get_code,
				0);

		// Click wiring is skipped when a layout lacks the view, so either layout may omit these
		// buttons.
		if (null != _user_info_modify_get_code) {
		    _user_info_modify_get_code
			    .setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
				    viewer.onClick(v);
				}

			    });
		}

		android.view.View _user_info_modify_bottom_button = viewFinder
			.findViewById(
				R.id.user_info_modify_bottom_button,
				0);

		if (null != _user_info_modify_bottom_button) {
		    _user_info_modify_bottom_button
			    .setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
				    viewer.onClick(v);
				}

			    });
		}

		// Field assignments are unconditional and may store null when a view is absent.
		viewer.phoneOrEmailEdit = (com.ellaza.android.view.ClearEditText) viewFinder
			.findViewById(
				R.id.user_info_modify_phone_or_email,
				0);

		viewer.codeEdit = (com.ellaza.android.view.ClearEditText) viewFinder
			.findViewById(R.id.user_info_modify_edit_code,
				0);

		// The get-code view is looked up twice: once above for its click listener, and here to
		// keep it as a TextView field.
		viewer.getCodeView = (android.widget.TextView) viewFinder
			.findViewById(
				R.id.user_info_modify_get_code,
				0);

		viewer.bottomButton = (android.widget.Button) viewFinder
			.findViewById(
				R.id.user_info_modify_bottom_button,
				0);

	    }

	    @Override
	    public void injectViewToSubViewer() {
		ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
		// Binding happens only when a TitleViewer exists, which ensureTitleViewer guarantees after
		// construction.
		if (null != viewer.titleViewer) {
		    android.view.View var_titleViewer__boundView = viewFinder
			    .findViewById(
				    R.id.user_info_title_modify,
				    0);
		    viewer.titleViewer.useByAssignment(viewer,
			    var_titleViewer__boundView);
		}
	    }
	};
    }

    /**
     * Runs after every UserInfoModifyViewer constructor, so titleViewer is non-null before any
     * injection.
     */
    @After("initialization(com.ellaza.android.viewer.user.UserInfoModifyViewer.new(..))")
    public void ensureTitleViewer(JoinPoint joinPoint) {
	UserInfoModifyViewer _this = (UserInfoModifyViewer) joinPoint.getThis();
	if (_this.titleViewer == null) {
	    _this.titleViewer = new TitleViewer();
	}
    }
}

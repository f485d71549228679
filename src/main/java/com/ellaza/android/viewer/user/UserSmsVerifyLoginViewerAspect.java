/*
 * Wires UserSmsVerifyLoginViewer to its layouts and views through AspectJ, following the same
 * pattern as the other viewer aspects. The static initializer creates a singleton aspect, which
 * serves a ViewerSetting with two layout resource ids through a mixed-in annotation reader. The
 * mixed-in injectView attaches listeners to six views: get code, account login, both tabs, quick
 * register and the bottom login button. All six send their clicks to viewer.onClick, and
 * injectView then stores seven views in the viewer's fields. injectViewToSubViewer passes the
 * title view to the title sub-viewer, which advice run after construction guarantees is set.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserSmsVerifyLoginViewerAspect {

	/**
	 * Null until the static initializer succeeds; requireInstance and isInstalled both read it.
	 */
	public static UserSmsVerifyLoginViewerAspect instance = null;

	public static final ViewerSetting setting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return UserSmsVerifyLoginViewerAspect.Setting.class;
		}

		// Two layout resource ids, in this order. layouts and layoutClasses stay empty.
		public int[] layoutIds() {
			return new int[] { cn.com.mirarex.android.navidog.R.layout.lay_user_sms_verify_login, cn.com.mirarex.android.navidog.R.layout.lay_land_user_sms_verify_login };
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		public Class[] layoutClasses() {
			return new Class[] {};
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Cause kept for requireInstance when the instance could not be created.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing. The recorded error is only reported
		// later, when requireInstance is called.
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new UserSmsVerifyLoginViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException carrying initError if instance is null; otherwise returns the
	 * singleton.
	 */
	public static UserSmsVerifyLoginViewerAspect requireInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserSmsVerifyLoginViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * One constant hash selects setting. Any other annotation type yields null rather than an
	 * exception.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String annotationTypeName = annotationType.getName();
		// only one annotation type is served, identified by the hash of its name
		switch (annotationTypeName.hashCode()) {
		case -1698572814: {
			return (T) setting;
		}
		default:
			break;
		}
		return null;
	}

	public static boolean isInstalled() {

		return instance != null;
	}

	/**
	 * Mixin: each UserSmsVerifyLoginViewer gains an AnnotationReader that answers from
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProvider(final UserSmsVerifyLoginViewer viewer) {
		return new com.valmetec.android.anno.AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Mixin that gives the viewer an InjectViewListener; both methods search the viewer's current
	 * content view, so they need that view to exist.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer")
	InjectViewListener createViewListener(final UserSmsVerifyLoginViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// view is reused for each lookup and overwritten each time. A null result only
				// skips that one listener, and the remaining lookups still run.
				View view = null;
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_get_code, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						// Each listener forwards the clicked view to the shared onClick, which
						// must distinguish the six sources by v.
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_account_login, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// type_1 and type_2 both get listeners and are also stored below as accountTab and
				// smsTab, so onClick receives the same objects held in those fields.
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.type_1, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.type_2, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_login_quick_register, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_bottom_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// Unlike the casts, divider is kept as a plain View, so any view type with that id
				// is accepted.
				viewer.accountTab = (TextView) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.type_1, 0);
				viewer.divider = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.divided_1, 0);
				viewer.smsTab = (TextView) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.type_2, 0);
				viewer.phoneInput = (ClearEditText) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_phone, 0);
				viewer.codeInput = (ClearEditText) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_code, 0);
				// Cast to TextView, so the get-code view only has to be a TextView; loginButton on
				// the next line needs a Button.
				viewer.getCodeButton = (TextView) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_get_code, 0);
				viewer.loginButton = (Button) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_bottom_button, 0);
			}

			// The title view is looked up only when title is set, and is then passed together with
			// the viewer to useByAssignment.
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				if (viewer.title != null) {
					final View viewTitle = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_sms_login_title, 0);
					viewer.title.useByAssignment(viewer, viewTitle);
				}
			}
		};
	}

	/**
	 * Runs after each UserSmsVerifyLoginViewer constructor, creating a TitleViewer only if title
	 * is still null, so a title set in the constructor is kept.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer.new(..))")
	public void ensureTitleViewer(JoinPoint jp) {
		final UserSmsVerifyLoginViewer viewer = (UserSmsVerifyLoginViewer) jp.getThis();
		if (viewer.title == null) {
			viewer.title = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface Setting {
	}
}

/*
 * Wires UserFindConfirmViewer to its layouts and views through AspectJ. The static initializer
 * creates a singleton aspect, which serves a ViewerSetting with two layout resource ids through a
 * mixed-in annotation reader. A mixed-in InjectViewListener searches the viewer's content view.
 * injectView routes clicks on the eye and confirm views to viewer.onClick and stores the password
 * input, confirm button and eye view in the viewer's fields. injectViewToSubViewer hands the title
 * view to the title sub-viewer. Advice that runs after construction makes title non-null
 * beforehand.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserFindConfirmViewerAspect {

	public static UserFindConfirmViewerAspect instance = null;

	/**
	 * layouts and layoutClasses are empty, so the two resource ids in layoutIds are the only
	 * layout entries this setting gives.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return UserFindConfirmViewerAspect.Setting.class;
		}

		public int[] layoutIds() {
			return new int[] { cn.com.mirarex.android.navidog.R.layout.lay_user_find_confirm, cn.com.mirarex.android.navidog.R.layout.lay_land_user_find_confirm };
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
	 * Holds the throwable caught by the static initializer so that requireInstance can report it
	 * as the cause.
	 */
	private static Throwable initError;

	static {
		// A failed construction is recorded rather than rethrown, which leaves instance null and
		// isInstalled false.
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new UserFindConfirmViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException, naming this aspect and carrying initError, when no instance
	 * exists.
	 */
	public static UserFindConfirmViewerAspect requireInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserFindConfirmViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Only a name whose hash equals the constant yields setting. Every other type gets null, so
	 * callers must handle a null result.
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
	 * Mixin making each UserFindConfirmViewer an AnnotationReader whose lookups go to
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserFindConfirmViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProvider(final UserFindConfirmViewer viewer) {
		return new com.valmetec.android.anno.AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserFindConfirmViewer")
	InjectViewListener createViewListener(final UserFindConfirmViewer viewer) {
		return new InjectViewListener() {
			// Every lookup passes 0 as the second argument. When a lookup returns null, no
			// listener is attached, so an id absent from the inflated layout is skipped instead of
			// throwing.
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				View view = null;
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_find_confirm_eye, 0);
				if (view != null) {
					// Both listeners forward to the viewer's one onClick, which gets the clicked
					// view as v to tell the two apart.
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// The confirm button is looked up here for its listener and again below for the
				// confirmButton field, using the same id.
				view = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_find_confirm_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// The casts assume these ids resolve to these view types; any other type throws
				// ClassCastException, while a missing view leaves the field null.
				viewer.passwordInput = (ClearEditText) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_find_confirm_password, 0);
				viewer.confirmButton = (Button) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_find_confirm_button, 0);
				viewer.eyeView = (EyeImageView) viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_find_confirm_eye, 0);
			}

			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The title lookup is skipped if title is null; ensureTitleViewer sets title at
				// construction.
				if (viewer.title != null) {
					final View viewTitle = viewFinder.findViewById(cn.com.mirarex.android.navidog.R.id.user_find_confirm_title, 0);
					viewer.title.useByAssignment(viewer, viewTitle);
				}
			}
		};
	}

	/**
	 * Runs after each UserFindConfirmViewer constructor, creating a TitleViewer only when the
	 * constructor left title null.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserFindConfirmViewer.new(..))")
	public void ensureTitleViewer(JoinPoint jp) {
		final UserFindConfirmViewer viewer = (UserFindConfirmViewer) jp.getThis();
		if (viewer.title == null) {
			viewer.title = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface Setting {
	}
}

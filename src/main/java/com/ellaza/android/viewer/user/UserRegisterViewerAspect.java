/*
 * Supplies the registration screen's viewer in the same way as the other viewer aspects: a
 * singleton created in a static block, and a viewerSetting listing two layouts that the
 * AnnotationReader mixin returns. The InjectViewListener mixin attaches click listeners to the
 * password-eye icon and the bottom button that forward to viewer.onClick, then binds the input,
 * checkbox, text, button and eye fields. The After advice makes sure titleViewer exists, so that
 * injectViewToSubViewer can attach it to the title view.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserRegisterViewerAspect {

	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	static {
		basicManager = BasicManager.getInstance();
		eventManager = EventManager.getInstance();
		backStackManager = BackStackManager.getInstance();
	}

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new UserRegisterViewerAspect();
	}

	/**
	 * Throws, with the error saved by the static block, when the singleton could not be created.
	 */
	public static UserRegisterViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserRegisterViewerAspect", initError);
		}
		return instance;
	}

	public static <T extends Annotation> T findAnnotation(
			final Class<T> annotation) {
		String annotationName = annotation.getName();
		switch (annotationName.hashCode()) {
		// Only the one hashed class name maps to viewerSetting; any other requested annotation
		// gets null.
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Declared without an initializer, after the static block that sets it; an explicit "= null"
	 * would clear the singleton.
	 */
	public static UserRegisterViewerAspect instance;

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	private static Throwable initError;

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserRegisterViewerAspect.SettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			// Two layout ids; a new array is returned on every call.
			return new int[] { R.layout.lay_user_register,
					R.layout.lay_land_user_register
					};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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

	public UserRegisterViewerAspect() {
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserRegisterViewer")
	AnnotationReader createAnnotationProvider(final UserRegisterViewer joinPoint$) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationType) {
				return UserRegisterViewerAspect
						.findAnnotation(annotationType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserRegisterViewer")
	InjectViewListener createInjectViewListener(final UserRegisterViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(
						viewer.getContentView());
				
				// Listeners are attached only when the view is found, and each one just forwards
				// the click to viewer.onClick, which decides by view id what to do.
				View view = finder.findViewById(
						R.id.user_info_register_current_eye, 0);
				if(view != null){
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				
				view = finder.findViewById(
						R.id.user_register_bottom_button, 0);
				if(view != null){
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				
				// The eye icon and the bottom button are looked up again here, so each gets both a
				// forwarding listener and a field reference; a view of the wrong class throws
				// ClassCastException on the cast.
				viewer.phoneOrEmailEdit = ((ClearEditText) finder.findViewById(
						R.id.user_register_phone_or_email, 0));
				viewer.passwordEdit = ((ClearEditText) finder.findViewById(
						R.id.user_register_password_edit, 0));
				viewer.agreeCheckBox = ((CheckBox) finder.findViewById(
						R.id.user_info_register_checkbox, 0));
				viewer.termsText = ((TextView) finder.findViewById(
						R.id.user_info_register_terms, 0));
				viewer.bottomButton = ((Button) finder.findViewById(
						R.id.user_register_bottom_button, 0));
				viewer.eyeImage = ((EyeImageView) finder.findViewById(
						R.id.user_info_register_current_eye, 0));
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(
						viewer.getContentView());
				// titleViewer is non-null after onViewerConstructed unless it is cleared later; it
				// is then attached to the user_register_title view.
				if (viewer.titleViewer != null) {
					View v = finder.findViewById(R.id.user_register_title, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
			}
		};

	}

	/**
	 * After any UserRegisterViewer constructor, creates a TitleViewer only if none was set, so
	 * injectViewToSubViewer has a child to attach.
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserRegisterViewer.new(..))")
	public void onViewerConstructed(final JoinPoint joinPoint) {
		UserRegisterViewer viewer = (UserRegisterViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
}

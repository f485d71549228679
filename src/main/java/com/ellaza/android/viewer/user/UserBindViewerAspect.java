/*
 * Through AspectJ, gives UserBindViewer its settings lookup, its view wiring and a default
 * TitleViewer. One aspect instance is created in the static initializer, and getInstance returns
 * it or throws NoAspectBoundException with the stored creation error. The two DeclareMixin methods
 * give each UserBindViewer two objects: an AnnotationReader that answers from the fixed
 * userBindSetting, and an InjectViewListener that finds views in the viewer's content view and
 * writes them into its fields. An After advice on construction makes sure titleViewer exists
 * before injectViewToSubViewer hands it a view.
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

@org.aspectj.lang.annotation.Aspect
public class UserBindViewerAspect {

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Set once by the static block. If construction threw, it stays null, so isCreated returns
	 * false and getInstance throws.
	 */
	public static UserBindViewerAspect instance = null;
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Keeps whatever createInstance threw, so that getInstance can attach it as the cause.
	 */
	private static Throwable initError;
	/**
	 * Fixed setting returned for lookups: the two layouts lay_user_info_bind and
	 * lay_land_user_info_bind, no Layout entries, no layout classes, and zero for both cacheData
	 * and flag.
	 */
	public static final ViewerSetting userBindSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			// Reports the local marker UserBindViewerSetting as the annotation type, not
			// ViewerSetting itself.
			return UserBindViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_info_bind, R.layout.lay_land_user_info_bind };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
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

	private static void createInstance() {
		instance = new UserBindViewerAspect();
	}

	public static UserBindViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserBindViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Matches the requested type by the hashCode of its fully qualified name. Exactly one hash
	 * value returns userBindSetting, and every other type gets null. The cast to T is unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			return (T) userBindSetting;
		}
		return null;
	}

	public static boolean isCreated() {
		return instance != null;
	}

	static {
		// A Throwable from construction is stored rather than rethrown, so class loading still
		// succeeds and the failure shows up later from getInstance.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserBindViewer")
	AnnotationReader createAnnotationProvider(final UserBindViewer viewer) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserBindViewerAspect.findAnnotation(annotationType);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserBindViewer")
	InjectViewListener createInjectViewListener(final UserBindViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Title wiring is skipped when titleViewer is null. Otherwise the title view found
				// in the content view is handed to it together with the viewer.
				if (viewer.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.user_info_title_bind, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				
			}

			@Override
			public void injectView() {
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The get-code and bottom buttons both forward their clicks to viewer.onClick. If
				// the finder returns null, that view simply gets no listener.
				View getCode = viewFinder.findViewById(R.id.user_info_bind_get_code, 0);
				if (getCode != null) {
					getCode.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							viewer.onClick(v);
						}
					});
				}
				View bind = viewFinder.findViewById(R.id.user_info_bind_bottom_button, 0);
				if (bind != null) {
					bind.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							viewer.onClick(v);
						}
					});
				}
				// If the finder returns null for any of these ids, the cast passes null through
				// and the field stays null.
				viewer.phoneOrEmailInput = (ClearEditText) viewFinder.findViewById(R.id.user_info_bind_phone_or_email, 0);
				viewer.editCodeInput = (ClearEditText) viewFinder.findViewById(R.id.user_info_bind_edit_code, 0);
				viewer.getCodeButton = (TextView) viewFinder.findViewById(R.id.user_info_bind_get_code, 0);
				viewer.bottomButton = (Button) viewFinder.findViewById(R.id.user_info_bind_bottom_button, 0);
			}
		};
	}
	
	
	/** initialization */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserBindViewer.new(..))")
	public void initTitleViewer(final org.aspectj.lang.JoinPoint joinPointContext) {
		// Runs after each UserBindViewer constructor finishes. It creates a TitleViewer only when
		// none was assigned, so injectViewToSubViewer has one to attach.
		final UserBindViewer viewer = (UserBindViewer) joinPointContext.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface UserBindViewerSetting {
	}
}

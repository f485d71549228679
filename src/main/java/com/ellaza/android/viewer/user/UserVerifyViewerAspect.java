/*
 * AspectJ aspect that gives UserVerifyViewer its viewer settings, view injection and a default
 * title viewer. The static initializer makes a single instance, and getAspect() reports any
 * creation failure. Mixins make the viewer an AnnotationReader backed by a fixed ViewerSetting and
 * an InjectViewListener that finds the verify form views, sends their clicks to viewer.onClick and
 * binds the title. After-construction advice supplies a TitleViewer when the field is null.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserVerifyViewerAspect {
	public static UserVerifyViewerAspect instance = null;
	/**
	 * Hand-built ViewerSetting: two layout ids, no Layout entries or classes, and flag and
	 * cacheData both 0.
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_verify, R.layout.lay_land_user_verify };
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
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps any throwable from createInstance() so getAspect() can report it as the cause.
	 */
	private static Throwable initError;

	private static void createInstance() {
		instance = new UserVerifyViewerAspect();
	}

	/**
	 * 获得UserVerifyViewerAspect对象
	 * @return UserVerifyViewerAspect对象
	 */
	public static UserVerifyViewerAspect getAspect() {
		// Throws NoAspectBoundException instead of returning null when creation failed.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserVerifyViewerAspect", initError);
		}
		return instance;
	}

	static {
		try {
			createInstance();
		} catch (Throwable cause) {
			initError = cause;
		}
	}

	// 按注解类名的 hashCode 查找
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String clazzName = clazz.getName();
		// Returns viewerSetting only when the class name's hashCode equals the one constant; every
		// other type gets null.
		switch (clazzName.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	/**
	 * 检查UserVerifyViewerAspect对象是否已经创建<br>
	 * 当调用<br>
	 * {@code UserVerifyViewerAspect.getAspect()}<br>
	 * 时，如果实际上此对象没有创建，程序将挂. 因此就需要在调用<br>
	 * {@code UserVerifyViewerAspect.getAspect()}<br>
	 * 前调用<br>
	 * {@code UserVerifyViewerAspect.hasAspect()}<br>
	 * 加以识别
	 * @return 是否已经创建UserVerifyViewerAspect对象
	 */
	public static boolean hasAspect() {
		return instance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserVerifyViewer")
	AnnotationReader createAnnotationProvider(final UserVerifyViewer viewer) {
		// Mixed into the viewer, so its annotation lookups go through findAnnotation.
		return new AnnotationReader() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserVerifyViewer")
	InjectViewListener createViewListener(final UserVerifyViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Every lookup searches the viewer's content view; a null result skips that view's
				// click wiring.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View user_verify_bottom_button = finder.findViewById(R.id.user_verify_bottom_button, 0);
				if (user_verify_bottom_button != null) {
					// Each wired view forwards its clicks to viewer.onClick with itself as the
					// argument.
					user_verify_bottom_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View user_verify_quick_register = finder.findViewById(R.id.user_verify_quick_register, 0);
				if (user_verify_quick_register != null) {
					user_verify_quick_register.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View user_verify_get_code = finder.findViewById(R.id.user_verify_get_code, 0);
				if (user_verify_get_code != null) {
					user_verify_get_code.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// The get-code view is both a click target and getCodeText; the quick-register
				// field takes the separate layout id, not the clicked one.
				viewer.phoneOrEmailText = (TextView) finder.findViewById(R.id.user_verify_phone_or_email, 0);
				viewer.editText = (ClearEditText) finder.findViewById(R.id.user_verify_edit, 0);
				viewer.getCodeText = (TextView) finder.findViewById(R.id.user_verify_get_code, 0);
				viewer.bottomButton = (Button) finder.findViewById(R.id.user_verify_bottom_button, 0);
				viewer.quickRegisterLayout = (LinearLayout) finder.findViewById(R.id.user_verify_quick_register_lin, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Binds the title only when titleViewer is set, which the advice below handles
				// when it is null.
				if (viewer.titleViewer != null) {
					View title = finder.findViewById(R.id.user_verify_title, 0);
					viewer.titleViewer.useByAssignment(viewer, title);
				}
			}
		};
	}

	/**
	 * Runs after the viewer's constructor completes and leaves an existing titleViewer untouched.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserVerifyViewer.new(..))")
	public void beforeInitialization(JoinPoint joinPoint) {
		UserVerifyViewer viewer = (UserVerifyViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
}

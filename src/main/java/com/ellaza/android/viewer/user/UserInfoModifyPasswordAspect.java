/*
 * AspectJ aspect that gives UserInfoModifyPasswordViewer its viewer settings, view injection and a
 * default title viewer. The static initializer makes a single instance, and any failure is kept
 * and reported by getAspect(). Two mixins make the viewer implement AnnotationReader, answering
 * from a fixed ViewerSetting, and InjectViewListener, which looks up the password form views,
 * routes their clicks to viewer.onClick and binds the title. After-construction advice creates the
 * TitleViewer if the field is still null, so the title binding has a target.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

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

@org.aspectj.lang.annotation.Aspect
public class UserInfoModifyPasswordAspect {
	public static UserInfoModifyPasswordAspect instance = null;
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
			return new int[] { R.layout.lay_user_info_password, R.layout.lay_land_user_info_password };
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
	 * Holds whatever createInstance() threw in the static initializer, so getAspect() can attach
	 * it as the cause.
	 */
	private static Throwable initError;

	private static void createInstance() {
		instance = new UserInfoModifyPasswordAspect();
	}

	/**
	 * 获得UserInfoModifyPasswordAspect对象
	 * @return UserInfoModifyPasswordAspect对象
	 */
	public static UserInfoModifyPasswordAspect getAspect() {
		// Throws rather than returning null, carrying any creation error as the cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserInfoModifyPasswordViewerAspect",
					initError);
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
		// Compares the class name's hashCode with one constant and returns the fixed viewerSetting
		// on a match; every other name yields null.
		switch (clazzName.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	/**
	 * 检查UserInfoModifyPasswordAspect对象是否已经创建<br>
	 * 当调用<br>
	 * {@code UserInfoModifyPasswordAspect.getAspect()}<br>
	 * 时，如果实际上此对象没有创建，程序将挂. 因此就需要在调用<br>
	 * {@code UserInfoModifyPasswordAspect.getAspect()}<br>
	 * 前调用<br>
	 * {@code UserInfoModifyPasswordAspect.hasAspect()}<br>
	 * 加以识别
	 * @return 是否已经创建UserInfoModifyPasswordAspect对象
	 */
	public static boolean hasAspect() {
		return instance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer")
	AnnotationReader createAnnotationProvider(final UserInfoModifyPasswordViewer viewer) {
		// The returned reader becomes the viewer's AnnotationReader implementation, so annotation
		// lookups on the viewer are answered by findAnnotation.
		return new AnnotationReader() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer")
	InjectViewListener createViewListener(final UserInfoModifyPasswordViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// All lookups search the viewer's content view; a missing id returns null and its
				// click wiring is skipped.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View current_eye = finder.findViewById(R.id.user_info_current_eye, 0);
				if (current_eye != null) {
					// Forwards the click to the viewer's single onClick handler, which receives
					// the clicked view.
					current_eye.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View user_info_new_eye = finder.findViewById(R.id.user_info_new_eye, 0);
				if (user_info_new_eye != null) {
					user_info_new_eye.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View user_info_password_bottom_button = finder.findViewById(R.id.user_info_password_bottom_button, 0);
				if (user_info_password_bottom_button != null) {
					user_info_password_bottom_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View user_info_forget_password = finder.findViewById(R.id.user_info_forget_password, 0);
				if (user_info_forget_password != null) {
					user_info_forget_password.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// Fields are filled after the click wiring, so the eye views and bottom button are
				// both wired and stored.
				viewer.currentPasswordEdit = (ClearEditText) finder.findViewById(R.id.user_info_current_password, 0);
				viewer.newPasswordEdit = (ClearEditText) finder.findViewById(R.id.user_info_new_password, 0);
				viewer.currentEyeView = (EyeImageView) finder.findViewById(R.id.user_info_current_eye, 0);
				viewer.newEyeView = (EyeImageView) finder.findViewById(R.id.user_info_new_eye, 0);
				viewer.bottomButton = (Button) finder.findViewById(R.id.user_info_password_bottom_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Skipped when titleViewer is null; the after-construction advice below fills it
				// when empty.
				if (viewer.titleViewer != null) {
					View title = finder.findViewById(R.id.user_info_title_password, 0);
					viewer.titleViewer.useByAssignment(viewer, title);
				}
			}
		};
	}

	/**
	 * Runs once the viewer's constructor completes and creates a TitleViewer only if none was set.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer.new(..))")
	public void beforeInitialization(JoinPoint joinPoint) {
		UserInfoModifyPasswordViewer viewer = (UserInfoModifyPasswordViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
}

/*
 * An aspect singleton that supplies UserCashViewer with annotation data and view binding. A static
 * ViewerSetting names the single layout, and findAnnotation returns it for the ViewerSetting
 * class. One mixin binds the web view by id, and another attaches the title viewer to its view.
 * ensureFieldsInitialized runs after construction and creates a TitleViewer when none is set,
 * which the sub-viewer binding needs because it skips null viewers.
 */
package com.ellaza.android.viewer.user;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.manager.WebViewManager;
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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 
 * 赚吧
 * 
 */
@Aspect
public class UserCashViewerAspect {
	public static UserCashViewerAspect instance = null;

	/**
	 * Returns the marker annotation type, one layout id and empty arrays or zero for every other
	 * setting.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserCashViewerAnnotation.class;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_cash };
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

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	private static Throwable initError;

	static {
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String name = clazz.getName();
		// Matches the class name's hash code, which the comment links to ViewerSetting; any other
		// name returns null.
		switch (name.hashCode()) {
		case -1698572814:
			/* com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting */
			return (T) viewerSetting;
		default:
			return null;
		}

	}

	private static void initInstance() {
		instance = new UserCashViewerAspect();
	}

	/**
	 * 返回当前{@link UserCashViewerAspect}类的切面实例。
	 * 
	 * @return 当前切面实例。
	 */
	public static UserCashViewerAspect getInstance() {
		if (instance != null) {
			return instance;
		} else {
			// Reaches this branch only when the static initialiser failed, and it carries that
			// stored cause.
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserCashViewerAspect",
					initError);
		}
	}

	/**
	 * 判断当前类是否有切面实例绑定。
	 * 
	 * @return 是否存在切面实例。
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * 为指定的{@link UserCashViewer}对象创建一个{@link AnnotationReader}接口的代理对象。
	 * 
	 * @param target
	 *            需要创建代理的{@link UserCashViewer}对象。
	 * @return 创建完成的代理对象。
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserCashViewer")
	AnnotationReader createAnnotationProvider(UserCashViewer target) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				// Every lookup goes to findAnnotation, so the target instance is not used.
				return findAnnotation(clazz);
			}
		};
	}

	/**
	 * 为指定的{@link UserCashViewer}对象创建一个{@link InjectViewListener}接口的代理对象。
	 * 
	 * @param target
	 *            需要创建代理的{@link UserCashViewer}对象。
	 * @return 创建完成的代理对象。
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserCashViewer")
	InjectViewListener createViewListener(final UserCashViewer target) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// The cast requires the view with this id to be a WebViewManager.
				target.webViewManager = (WebViewManager) finder
						.findViewById(R.id.webview_user_cash, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// The null check skips binding when no title viewer exists;
				// ensureFieldsInitialized normally makes it non-null.
				if (target.titleViewer != null) {
					View titleViewer = finder.findViewById(
							R.id.title_user_cash, 0);
					target.titleViewer.useByAssignment(target, titleViewer);
				}
			}
		};
	}

	/**
	 * 联合点方法回调，在{@link UserCashViewer}初始化时为尚未赋值的注入对象创建实例。
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserCashViewer.new(..))")
	public void ensureFieldsInitialized(JoinPoint joinPoint) {
		UserCashViewer target = (UserCashViewer) joinPoint.getThis();
		// Only fills a missing value, so a title viewer assigned during construction is kept.
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface UserCashViewerAnnotation {
	}
}

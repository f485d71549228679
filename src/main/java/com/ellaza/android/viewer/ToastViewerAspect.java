/*
 * Supplies ToastViewer's annotation settings through an AspectJ mixin. The static block creates
 * the singleton aspect. annotationSetting lists two BaseView layout classes, matching
 * ToastViewer's own @ViewerSetting. The mixin factory returns an AnnotationReader that answers
 * from that setting.
 */
package com.ellaza.android.viewer;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ToastViewerAspect {
	public static ToastViewerAspect instance = null;

	/**
	 * Throws NoAspectBoundException carrying the captured initialization failure when no instance
	 * exists.
	 */
	public static ToastViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.ToastViewerAspect", initFailureCause);
		}
		return instance;
	}

	/**
	 * Only the type whose class name hashes to the stored value receives annotationSetting; any
	 * other type gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// 按注解类名的 hashCode 匹配
		if (annotationClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) annotationSetting;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/*
	 * annotation区域
	 * 用来获取相应注解
	 */
	public static final ViewerSetting annotationSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	static {
		// Runs before initFailureCause is declared. Since that field has no initializer, the
		// captured failure survives; an explicit = null would reset it.
		try {
			initInstance();
		} catch (Throwable throwable) {
			initFailureCause = throwable;
		}
	}

	private static void initInstance() {
		instance = new ToastViewerAspect();
	}

	private static Throwable initFailureCause;

	@DeclareMixin("com.ellaza.android.viewer.ToastViewer")
	AnnotationReader createAnnotationProxy(final com.ellaza.android.viewer.ToastViewer viewerInstance) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
}

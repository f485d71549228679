/*
 * Supplies FilterGradViewer with a read-only annotation lookup backed by one fixed ViewerSetting
 * that names BaseView as its only layout class and has no layout ids or layouts. A single instance
 * is created when the class loads. FilterGradViewer.getAnnotation reaches it through aspectOf()
 * and asks createAnnotationProxy for a reader, and each reader call goes to findAnnotation.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FilterGradViewerAspect {
	public static FilterGradViewerAspect ajc$perSingletonInstance = null;

	/**
	 * Throws if the static initialiser failed, carrying the stored cause; hasAspect() checks the
	 * same condition without throwing.
	 */
	public static FilterGradViewerAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.search.FilterGradViewerAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	private static Throwable ajc$initFailureCause;
	static {
		// Any failure is kept rather than rethrown, so the class still loads and the error
		// surfaces at the first aspectOf() call.
		try {
			ajc$postClinit();
		} catch (Throwable throwable) {
			ajc$initFailureCause = throwable;
		}
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new FilterGradViewerAspect();
	}

	/**
	 * Each method returns a new array, so a caller that changes one cannot alter what later
	 * callers see.
	 */
	public static final ViewerSetting noneViewerSetting = new ViewerSetting() {

		public Class<? extends Annotation> annotationType() {
			return FilterGradViewerAnno.class;
		}

		public int[] layoutIds() {
			return new int[] {};
		}

		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, };
		}

		public int flag() {
			return 0;
		}

		public int cacheData() {
			return 0;
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

	};

	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Only a name hash of -1698572814 returns this setting. Every other annotation type gets
		// null.
		switch (annotationType.getName().hashCode()) {
			case -1698572814:
				return (T) noneViewerSetting;

			default:
				break;
		}
		return null;
	}

	/**
	 * The viewer instance is ignored, so every reader returns the same setting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.search.FilterGradViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProxy(FilterGradViewer instance_) {
		return new AnnotationReader() {

			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return FilterGradViewerAspect.findAnnotation(annotationType);
			}

		};
	}

	// Marker types returned from annotationType().
	@interface FilterGradViewerAnno {
	}
}

/*
 * Answers annotation queries for WebPage from one fixed PageSetting naming WebViewer, with
 * orientation not set. The static initializer creates the single aspect instance. aspectOf returns
 * it or throws with the stored error. createAnnotationMixin returns a mixin that routes each
 * lookup to findAnnotation.
 */
package com.ellaza.android.page.service;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.service.WebViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WebPageAspect {
	private static Throwable bindError;
	public static WebPageAspect instance = null;

	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public boolean through() {
			return false;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int orientation() {
			// Scene.NOT_SET_ORIENTATION, because WebPage's annotation names no orientation.
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return WebViewer.class;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};

	static {
		try {
			// Any Throwable is kept in bindError and leaves instance null, so class loading still
			// succeeds.
			createInstance();
		} catch (Throwable ex) {
			bindError = ex;
		}
	}

	private static void createInstance() {
		instance = new WebPageAspect();
	}

	@DeclareMixin(value = "com.ellaza.android.page.service.WebPage")
	AnnotationMixin createAnnotationMixin(final WebPage target) {
		return new AnnotationMixin() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(final Class<T> annoClass) {
		T retAnnotation = null;
		String annotationName = annoClass.getName();
		// One hash constant selects pageSetting. Every other class name returns null.
		switch (annotationName.hashCode()) {
		case -581106731: {
			retAnnotation = (T) pageSetting;
			break;
		}
		default:
			break;
		}
		return retAnnotation;
	}

	public static WebPageAspect aspectOf() {
		// Throws only after a failed static initializer, with bindError as the cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.service.WebPageAspect", bindError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

}

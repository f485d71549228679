/*
 * Answers annotation queries for ServicePage from two fixed objects: a PageSetting with portrait
 * orientation and ServiceViewer, and a SceneSetting listing PHONE, both matching the page's
 * annotations. The static initializer creates the one aspect instance. aspectOf returns it or
 * throws with the recorded failure. createAnnotationMixin returns a mixin that forwards every
 * lookup to findAnnotation.
 */
package com.ellaza.android.page.service;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.service.ServiceViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ServicePageAspect {
	/**
	 * Kept so aspectOf can report why the instance is missing.
	 */
	private static Throwable bindError;
	public static ServicePageAspect instance = null;

	/**
	 * Every PageSetting lookup for ServicePage returns this same object. Its orientation and
	 * viewer must stay in step with the page's annotation.
	 */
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
			return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return ServiceViewer.class;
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

	/**
	 * PHONE is the only scene, as declared on ServicePage; the array is rebuilt per call.
	 */
	public static final SceneSetting sceneSetting = new SceneSetting() {
		@Override
		public Scene[] supportScenes() {
			return new Scene[] { Scene.PHONE };
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};

	static {
		// On any Throwable, instance stays null and the error waits in bindError.
		try {
			createInstance();
		} catch (Throwable ex) {
			bindError = ex;
		}
	}

	private static void createInstance() {
		instance = new ServicePageAspect();
	}

	@DeclareMixin(value = "com.ellaza.android.page.service.ServicePage")
	AnnotationMixin createAnnotationMixin(final ServicePage target) {
		// The mixin holds nothing per page; all pages share the static settings through
		// findAnnotation.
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
		// One hash constant returns pageSetting and the other returns sceneSetting. Any other
		// requested class name returns null, and a null class throws at getName.
		switch (annotationName.hashCode()) {
		case -581106731: {
			retAnnotation = (T) pageSetting;
			break;
		}
		case -927655857: {
			retAnnotation = (T) sceneSetting;
			break;
		}
		default:
			break;
		}
		return retAnnotation;
	}

	public static ServicePageAspect aspectOf() {
		// Only true after a failed static initializer; that failure becomes the exception's cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.service.ServicePageAspect", bindError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

}

/*
 * Answers annotation queries for Send2CarMessagePage from a single fixed PageSetting object. The
 * static initializer creates the one aspect instance. aspectOf returns it or throws with the
 * stored setup error. createAnnotationMixin returns a mixin that forwards each lookup to
 * findAnnotation.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.message.Send2CarMessageViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Send2CarMessagePageAspect {
	/**
	 * Keeps any failure from createInstance so that aspectOf can report it as the cause.
	 */
	private static Throwable bindError;
	public static Send2CarMessagePageAspect instance = null;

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
			// Scene.NOT_SET_ORIENTATION is returned because the page's annotation names no
			// orientation, unlike the portrait pages.
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return Send2CarMessageViewer.class;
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
		// A Throwable is stored rather than rethrown, so the class still loads and instance stays
		// null.
		try {
			createInstance();
		} catch (Throwable ex) {
			bindError = ex;
		}
	}

	private static void createInstance() {
		instance = new Send2CarMessagePageAspect();
	}

	@DeclareMixin(value = "com.ellaza.android.page.send2car.Send2CarMessagePage")
	AnnotationMixin createAnnotationMixin(final Send2CarMessagePage target) {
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
		// Only one hash constant is recognised, and it selects pageSetting. Every other class name
		// returns null.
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

	public static Send2CarMessagePageAspect aspectOf() {
		// Throws with the stored initialisation error whenever the static block failed to create
		// the instance.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.send2car.Send2CarMessagePageAspect", bindError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

}

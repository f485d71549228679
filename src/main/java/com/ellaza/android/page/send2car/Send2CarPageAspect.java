/*
 * Answers annotation queries for Send2CarPage from one fixed PageSetting naming Send2CarViewer,
 * with no orientation set. The static initializer creates the single aspect instance. aspectOf
 * returns it or throws with the saved error. The mixin from createAnnotationMixin sends each
 * lookup to findAnnotation.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.message.Send2CarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Send2CarPageAspect {
	private static Throwable bindError;
	public static Send2CarPageAspect instance = null;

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
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return Send2CarViewer.class;
		}

		@Override
		public int[] tags() {
			// A new empty array per call, so callers cannot alter a shared tag list.
			return new int[] {};
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};

	static {
		// Failure is recorded in bindError instead of breaking class loading. aspectOf reports it
		// later.
		try {
			createInstance();
		} catch (Throwable ex) {
			bindError = ex;
		}
	}

	private static void createInstance() {
		instance = new Send2CarPageAspect();
	}

	@DeclareMixin(value = "com.ellaza.android.page.send2car.Send2CarPage")
	AnnotationMixin createAnnotationMixin(final Send2CarPage target) {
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
		// Matches the hash code of the requested class's name against one constant. A match
		// returns pageSetting, and anything else returns null.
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

	public static Send2CarPageAspect aspectOf() {
		// A null instance means the static block caught an error, which becomes the exception's
		// cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.send2car.Send2CarPageAspect", bindError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

}

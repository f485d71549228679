/*
 * Provides TMCSurveyPageAspect's page configuration as a static PageSetting that stands in for an
 * annotation. findAnnotation returns that object when the requested type's name hash matches, and
 * null otherwise. An AspectJ mixin declared for TMCSurverPage gives that page an AnnotationReader
 * that forwards to findAnnotation. The aspect instance is created once at class load.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.TMCSurveyViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCSurveyPageAspect {
	public TMCSurveyPageAspect() {
		super();
	}

	/**
	 * Must come before the static block, since a null assignment running after init() would
	 * discard the instance.
	 */
	public static TMCSurveyPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static TMCSurveyPageAspect getInstance() {
		if (instance == null) {
			// A null instance means init() threw while the class was loading; its throwable is
			// passed as the cause.
			throw new NoAspectBoundException("com.ellaza.android.page.TMCSurverPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new TMCSurveyPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Caught so that class loading still finishes, with isAttached then returning false.
			initError = throwable;
		}
	}

	/**
	 * Values: TMCSurveyViewer, not transparent, not through, kept in history, FLAG_SINGLE_TOP,
	 * orientation unset.
	 */
	public static final PageSetting setting = new PageSetting() {
		public Class<? extends Annotation> annotationType() {
			return TMCSurveyPageSetting.class;
		}

		public Class<? extends BaseViewer> value() {
			return TMCSurveyViewer.class;
		}

		public boolean transparent() {
			return false;
		}

		public boolean through() {
			return false;
		}

		public boolean toHistory() {
			return true;
		}

		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		public int[] tags() {
			return new int[0];
		}
	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		switch (annotationType.getName().hashCode()) {
		// Only one name matches; all other names yield null.
		case -581106731:return (T) setting;
		default:return null;
		}
	}

	/**
	 * AspectJ calls this factory for each TMCSurverPage to get the delegate behind its
	 * AnnotationReader; every delegate reads the shared static setting.
	 */
	@DeclareMixin("com.ellaza.android.page.TMCSurverPage")
	AnnotationReader getPageAnnotations(TMCSurverPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface TMCSurveyPageSetting {
	}
}

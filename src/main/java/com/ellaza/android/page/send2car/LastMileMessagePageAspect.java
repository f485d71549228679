/*
 * Answers annotation queries for LastMileMessagePage from fixed PageSetting and SceneSetting
 * objects. The page's @PageSetting gives portrait orientation and the LastMileMessageViewer
 * viewer, and its @SceneSetting gives the PHONE scene; the other members are hard-coded here. The
 * static initializer builds the single aspect instance. aspectOf returns that instance or throws
 * with the stored setup failure. createAnnotationMixin gives the page a mixin whose lookups all go
 * to findAnnotation, so every page shares the same two setting objects.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.message.LastMileMessageViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class LastMileMessagePageAspect {
	/**
	 * Holds whatever createInstance threw during class initialisation, so that aspectOf can attach
	 * it as the cause of its exception.
	 */
	private static Throwable bindError;
	public static LastMileMessagePageAspect instance = null;

	/**
	 * One shared object answers every PageSetting lookup. Its orientation and viewer repeat the
	 * values written on LastMileMessagePage, so a change to either side has to be made on both.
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
			return LastMileMessageViewer.class;
		}

		@Override
		public int[] tags() {
			// A new empty array is built on each call, so a caller that writes into it cannot
			// affect other callers.
			return new int[] {};
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};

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
		// Catching Throwable keeps class initialisation from failing. Instead, instance stays null
		// and the error is kept for aspectOf to report.
		try {
			createInstance();
		} catch (Throwable ex) {
			bindError = ex;
		}
	}

	private static void createInstance() {
		instance = new LastMileMessagePageAspect();
	}

	@DeclareMixin(value = "com.ellaza.android.page.send2car.LastMileMessagePage")
	AnnotationMixin createAnnotationMixin(final LastMileMessagePage target) {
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
		// Dispatches on the hash code of the requested class's name. One constant selects
		// pageSetting and the other selects sceneSetting. Any other name falls to default and
		// returns null. A null annoClass throws NullPointerException at getName.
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

	public static LastMileMessagePageAspect aspectOf() {
		// instance is null only when the static initializer caught an error. That error becomes
		// the cause of the thrown exception.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.send2car.LastMileMessagePageAspect", bindError);
		}
		return instance;
	}

	/**
	 * Lets callers check whether the aspect is bound without risking the exception from aspectOf.
	 */
	public static boolean hasAspect() {
		return instance != null;
	}

}

/*
 * Serves the page and scene settings of TMCRssPeriodPage at runtime as plain objects rather than
 * through reflection. The two constants carry portrait orientation, TMCRssPeriodViewer and the
 * PHONE scene, plus fixed values for the remaining members. The static initializer creates the
 * single aspect instance, and getAspect and hasAspect report on it. The AspectJ mixin makes each
 * TMCRssPeriodPage an AnnotationReader that answers through findAnnotation.
 */
package com.ellaza.android.page.TMCrss;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.TMCrss.TMCRssPeriodViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCRssPeriodPageAspect {

	/**
	 * Set once by the static initializer; it stays null if construction threw.
	 */
	public static TMCRssPeriodPageAspect instance = null;

	/**
	 * annotationType reports the nested marker PageSettingAnnotation, not PageSetting itself.
	 */
	public static final PageSetting PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {

			return PageSettingAnnotation.class;
		}

		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		@Override
		public Class<? extends BaseViewer> value() {

			return TMCRssPeriodViewer.class;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public int[] tags() {
			return new int[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public boolean toHistory() {
			return true;
		}
	};

	public static final SceneSetting SCENE_SETTING = new SceneSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {

			return SceneSettingAnnotation.class;
		}

		@Override
		public com.ellaza.android.mapbarmap.core.scene.Scene[] supportScenes() {

			// The trailing comma is legal Java, and the array holds the single PHONE scene.
			return new Scene[] { Scene.PHONE, };
		}
	};

	/**
	 * Keeps the construction error so getAspect can report it as the cause.
	 */
	private static Throwable initFailure;

	private static void createInstance() {

		instance = new TMCRssPeriodPageAspect();
	}

	static {
		// Catching Throwable keeps class initialization from failing; a failure shows up instead
		// when getAspect is called.
		try {
			createInstance();
		} catch (Throwable e) {
			initFailure = e;
		}
	}

	public static TMCRssPeriodPageAspect getAspect() {

		// With no instance, the caller gets NoAspectBoundException carrying this aspect's name and
		// the stored cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.TMCrss.TMCRssPeriodPageAspect", initFailure);
		} else {
			return instance;
		}
	}

	/**
	 * Only two hash values map to a constant; any other annotation type gets null, and the
	 * unchecked cast relies on the caller asking with the matching type.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {

		// matched by the hash code of the annotation type's class name
		switch (type.getName().hashCode()) {
			case -927655857:
				return (T) SCENE_SETTING;
			case -581106731:
				return (T) PAGE_SETTING;
		}
		return null;
	}

	public static boolean hasAspect() {

		return instance != null;
	}

	/**
	 * Each TMCRssPeriodPage gets a reader whose answers depend only on the requested type, not on
	 * the page instance.
	 */
	@DeclareMixin("com.ellaza.android.page.TMCrss.TMCRssPeriodPage")
	AnnotationReader createAnnotationMixin(TMCRssPeriodPage page) {

		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {

				return findAnnotation(type);
			}
		};
	}

	/**
	 * Memberless marker types, used in this file only as the annotationType of the two constants.
	 */
	public static @interface PageSettingAnnotation {
	}

	public static @interface SceneSettingAnnotation {
	}
}

/*
 * Serves the page and scene settings of TMCRssAddPage at runtime as plain objects rather than
 * through reflection. Two constant implementations of the setting interfaces carry portrait
 * orientation, TMCRssAddViewer and the PHONE scene, plus fixed values for the other members. A
 * static initializer creates the single aspect instance, and getAspect and hasAspect report on it.
 * An AspectJ mixin makes each TMCRssAddPage an AnnotationReader whose lookups go to
 * findAnnotation.
 */
package com.ellaza.android.page.TMCrss;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCRssAddPageAspect {

	/**
	 * Set once by the static initializer; it stays null if construction threw.
	 */
	public static TMCRssAddPageAspect instance = null;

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

			return TMCRssAddViewer.class;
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
			// A new empty array is built on each call, so callers never share one array.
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

			return new Scene[] { Scene.PHONE };
		}
	};

	/**
	 * Keeps the construction error so getAspect can pass it on as the cause.
	 */
	private static Throwable initFailure;

	private static void createInstance() {

		instance = new TMCRssAddPageAspect();
	}

	static {
		// Catching Throwable lets class initialization finish; a failure surfaces later, when
		// getAspect is called.
		try {
			createInstance();
		} catch (Throwable e) {
			initFailure = e;
		}
	}

	public static TMCRssAddPageAspect getAspect() {

		// With no instance, the caller gets NoAspectBoundException carrying this aspect's name and
		// the stored cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.TMCrss.TMCRssAddPageAspect", initFailure);
		} else {
			return instance;
		}
	}

	/**
	 * Only two hash values are mapped; any other annotation type yields null, and the unchecked
	 * cast relies on the caller asking with the matching type.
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
	 * Each TMCRssAddPage receives the reader built here; the result depends only on the requested
	 * type, not on the page instance.
	 */
	@DeclareMixin("com.ellaza.android.page.TMCrss.TMCRssAddPage")
	AnnotationReader createAnnotationMixin(TMCRssAddPage page) {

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

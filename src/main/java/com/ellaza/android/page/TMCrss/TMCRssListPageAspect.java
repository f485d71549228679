package com.ellaza.android.page.TMCrss;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.TMCrss.TMCRssMViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * This aspect supplies TMCRssListPage's page and scene settings as fixed objects. They mirror that
 * page's annotations and must be kept in step with them.
 */
@Aspect
public class TMCRssListPageAspect {

	public static TMCRssListPageAspect instance = null;

	/**
	 * annotationType returns the marker PageSettingAnnotation instead of PageSetting.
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

			return TMCRssMViewer.class;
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
			// Every call allocates a fresh empty array, so callers cannot change what others see.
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
	 * The Throwable from static initialization is saved so that getAspect reports it as the cause.
	 */
	private static Throwable initFailure;

	private static void createInstance() {

		instance = new TMCRssListPageAspect();
	}

	static {
		// Errors are caught instead of being thrown from class initialization. instance then stays
		// null, so hasAspect is false.
		try {
			createInstance();
		} catch (Throwable e) {
			initFailure = e;
		}
	}

	public static TMCRssListPageAspect getAspect() {

		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.TMCrss.TMCRssListPageAspect", initFailure);
		} else {
			return instance;
		}
	}

	public static <T extends Annotation> T findAnnotation(Class<T> type) {

		// matched by the hash code of the annotation type's class name
		switch (type.getName().hashCode()) {
			// A type whose name hash matches neither case gets null.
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
	 * This mixes an AnnotationReader into TMCRssListPage and answers it from the constants above.
	 */
	@DeclareMixin("com.ellaza.android.page.TMCrss.TMCRssListPage")
	AnnotationReader createAnnotationMixin(TMCRssListPage page) {

		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {

				return findAnnotation(type);
			}
		};
	}

	public static @interface PageSettingAnnotation {
	}

	public static @interface SceneSettingAnnotation {
	}
}

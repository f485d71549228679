/*
 * Supplies NaviAdPage's PageSetting and SceneSetting as prebuilt constant objects rather than
 * reading them by reflection. Through DeclareMixin, each NaviAdPage becomes an AnnotationReader
 * whose getAnnotation forwards to findAnnotation. findAnnotation picks a constant by the hash code
 * of the requested type's name. The constants repeat the annotation values on NaviAdPage, so a
 * change to one must be copied to the other. aspectOf and hasAspect expose the single instance
 * built in the static block.
 */
package com.ellaza.android.page.ad;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.ad.NaviAdViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviAdPageAspect {
	public static final PageSetting pageSetting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSettingType.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return NaviAdViewer.class;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		@Override
		public boolean toHistory() {
			return false;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] tags() {
			// A new empty array on each call, so no caller shares a tags array with another.
			return new int[] {};
		}
	};

	public static final SceneSetting sceneSetting = new SceneSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return SceneSettingType.class;
		}

		@Override
		public Scene[] supportScenes() {
			return new Scene[] { Scene.PHONE };
		}

	};
	/**
	 * Built once when the class loads; if construction throws, instance stays null and the error
	 * is kept for aspectOf to report.
	 */
	public static NaviAdPageAspect instance;
	static {
		try {
			instance = new NaviAdPageAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Has no initializer, so reaching this declaration does not reset the value the static block
	 * assigned above.
	 */
	private static Throwable initError;

	public static NaviAdPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.ad.NaviAdPageAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * The page argument is not used: every NaviAdPage gets a reader that returns the same shared
	 * constants.
	 */
	@DeclareMixin("com.ellaza.android.page.ad.NaviAdPage")
	AnnotationReader createMixin(NaviAdPage page) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String className = clazz.getName();
		// Compares String.hashCode of the requested type's name against the two cases; any other
		// hash falls through to null.
		switch (className.hashCode()) {
		case -581106731:
			return (T) pageSetting;
		case -927655857:
			return (T) sceneSetting;
		default:
			break;
		}
		return null;
	}

	// Marker types returned from annotationType().
	@interface PageSettingType {
	}
	@interface SceneSettingType {
	}
}

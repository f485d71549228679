package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.NaviGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviGuidePageAspect {
	public NaviGuidePageAspect() {
		super();
	}

	/**
	 * Has to appear before the static block: initializers run top to bottom, so a null assignment
	 * placed after init() would discard the instance.
	 */
	public static NaviGuidePageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static NaviGuidePageAspect getInstance() {
		if (instance == null) {
			// Thrown only when init() failed during class loading; the stored throwable becomes
			// the cause.
			throw new NoAspectBoundException("com.ellaza.android.page.NaviGuidePageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new NaviGuidePageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Kept instead of propagated, so loading completes and isAttached reports false.
			initError = throwable;
		}
	}

	/**
	 * Values: NaviGuideViewer, not transparent, not through, not kept in history, flag 0, portrait
	 * orientation from ActivityInfo.
	 */
	public static final PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return NaviGuidePageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return NaviGuideViewer.class;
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
		public boolean toHistory() {
			return false;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		@Override
		public int[] tags() {
			return new int[0];
		}
	};

	/**
	 * Returned for the scene-setting name; its supported scenes are just Scene.PHONE, in a new
	 * array for each call.
	 */
	public static final SceneSetting sceneSetting = new SceneSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return NaviGuideSceneSetting.class;
		}

		@Override
		public Scene[] supportScenes() {
			return new Scene[] { Scene.PHONE };
		}

	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		switch (annotationType.getName().hashCode()) {
		// Each of the two recognised names maps to its own object; any other name yields null.
		case -927655857:return (T) sceneSetting;
		case -581106731:return (T) setting;
		default:return null;
		}
	}

	/**
	 * For each NaviGuidePage, AspectJ gets the AnnotationReader delegate from this factory; every
	 * delegate shares both static settings.
	 */
	@DeclareMixin("com.ellaza.android.page.NaviGuidePage")
	AnnotationReader getPageAnnotations(NaviGuidePage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface NaviGuidePageSetting {
	}
	@interface NaviGuideSceneSetting {
	}
}

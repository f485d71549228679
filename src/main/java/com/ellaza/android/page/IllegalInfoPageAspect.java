package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.IllegalInfoViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IllegalInfoPageAspect {
	public IllegalInfoPageAspect() {
		super();
	}

	/**
	 * Keep this above the static block: initializers run top to bottom, so a later null assignment
	 * would overwrite the instance init() sets.
	 */
	public static IllegalInfoPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static IllegalInfoPageAspect getInstance() {
		if (instance == null) {
			// Reached only if init() failed at class load; the stored throwable becomes the
			// exception's cause.
			throw new NoAspectBoundException("com.ellaza.android.page.IllegalInfoPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new IllegalInfoPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Stored instead of rethrown, so the class still loads with instance left null.
			initError = throwable;
		}
	}

	/**
	 * Values: IllegalInfoViewer, transparent and through both true, kept in history,
	 * FLAG_SINGLE_TOP, portrait orientation taken from ActivityInfo.
	 */
	public static final PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return IllegalInfoPageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return IllegalInfoViewer.class;
		}

		@Override
		public boolean transparent() {
			return true;
		}

		@Override
		public boolean through() {
			return true;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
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

	public static final SceneSetting sceneSetting = new SceneSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return IllegalInfoSceneSetting.class;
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
		// Two names are recognised, each mapped to its own object; any other name yields null.
		case -927655857:return (T) sceneSetting;
		case -581106731:return (T) setting;
		default:return null;
		}
	}

	/**
	 * For each IllegalInfoPage, AspectJ obtains its AnnotationReader delegate from this method,
	 * and both static settings are shared by all of them.
	 */
	@DeclareMixin("com.ellaza.android.page.IllegalInfoPage")
	AnnotationReader getPageAnnotations(IllegalInfoPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface IllegalInfoPageSetting {
	}
	@interface IllegalInfoSceneSetting {
	}
}

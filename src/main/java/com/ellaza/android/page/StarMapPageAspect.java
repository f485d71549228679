/*
 * Gives StarMapPage its page configuration from a static PageSetting object rather than from a
 * real annotation. findAnnotation returns that object for its one recognised type name and null
 * for any other. An AspectJ mixin makes the page an AnnotationReader that delegates to
 * findAnnotation. The aspect singleton is built during class loading.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.starmap.StarMapViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class StarMapPageAspect {
	public StarMapPageAspect() {
		super();
	}

	/**
	 * Keep this above the static block; static initializers run in source order, and a null
	 * assignment placed after it would overwrite the created instance.
	 */
	public static StarMapPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static StarMapPageAspect getInstance() {
		if (instance == null) {
			// Reached only if init() threw while the class loaded, with that throwable as the
			// cause.
			throw new NoAspectBoundException("com.ellaza.android.page.StarMapPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new StarMapPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// The failure is saved and the class still loads; instance remains null.
			initError = throwable;
		}
	}

	/**
	 * Values: StarMapViewer, neither transparent nor through, kept in history, FLAG_SINGLE_TOP,
	 * orientation unset.
	 */
	public static final PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return StarMapPageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return StarMapViewer.class;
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
			return true;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags() {
			// A new empty array is returned on every call.
			return new int[0];
		}
	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Names that do not match return null.
		switch (annotationType.getName().hashCode()) {
		case -581106731:
			return (T) setting;
		default:
			return null;
		}
	}

	/**
	 * AspectJ builds a delegate with this method for each StarMapPage, and the page's
	 * AnnotationReader calls are routed to it; all delegates return the same static setting.
	 */
	@DeclareMixin("com.ellaza.android.page.StarMapPage")
	AnnotationReader getPageAnnotations(StarMapPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface StarMapPageSetting {
	}
}

/*
 * Provides LocationCourierDetailPage with its page configuration through a static PageSetting
 * object that plays the part of an annotation. findAnnotation returns that object for the single
 * type name it recognises and null for others. An AspectJ mixin makes the page implement
 * AnnotationReader by delegating to findAnnotation. The singleton aspect is built when the class
 * loads.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.LocationCourierDetailViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class LocationCourierDetailPageAspect {
	public LocationCourierDetailPageAspect() {
		super();
	}

	/**
	 * Needs to sit above the static block; static fields initialize in source order, and a null
	 * assignment placed after it would erase the instance.
	 */
	public static LocationCourierDetailPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static LocationCourierDetailPageAspect getInstance() {
		if (instance == null) {
			// Only reachable when init() threw at class load, whose throwable is passed along as
			// the cause.
			throw new NoAspectBoundException("com.ellaza.android.page.LocationCourierDetailPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new LocationCourierDetailPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Catching leaves instance null instead of aborting class initialization, so
			// isAttached returns false.
			initError = throwable;
		}
	}

	/**
	 * Values: LocationCourierDetailViewer, neither transparent nor through, added to history, flag
	 * 0, orientation unset.
	 */
	public static final PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return LocationCourierDetailPageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return LocationCourierDetailViewer.class;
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
			return 0;
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags() {
			// Each call allocates a new empty array.
			return new int[0];
		}
	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Unmatched names fall to the default and return null.
		switch (annotationType.getName().hashCode()) {
		case -581106731:
			return (T) setting;
		default:
			return null;
		}
	}

	/**
	 * AspectJ calls this once per LocationCourierDetailPage to get the delegate the page's
	 * AnnotationReader methods forward to; each delegate returns the shared static setting.
	 */
	@DeclareMixin("com.ellaza.android.page.LocationCourierDetailPage")
	AnnotationReader getPageAnnotations(LocationCourierDetailPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface LocationCourierDetailPageSetting {
	}
}

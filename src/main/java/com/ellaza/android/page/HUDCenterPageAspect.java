/*
 * Gives HUDCenterPage its page configuration without real annotations. A static PageSetting object
 * holds the values, and findAnnotation returns it when the requested type's name is the one it
 * recognises. An AspectJ mixin makes the page an AnnotationReader that forwards every lookup to
 * findAnnotation. The single aspect instance is built once, when the class loads.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.HUDCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class HUDCenterPageAspect {
	public HUDCenterPageAspect() {
		super();
	}

	/**
	 * Must stay above the static block: static initializers run in source order, so if it were
	 * placed below, this null assignment would wipe out the instance init() creates.
	 */
	public static HUDCenterPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static HUDCenterPageAspect getInstance() {
		if (instance == null) {
			// Null here means init() threw while the class was loading, so the saved throwable is
			// passed on as the cause.
			throw new NoAspectBoundException("com.ellaza.android.page.HUDCenterPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new HUDCenterPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Catching the error keeps class loading from failing; instance stays null, so
			// isAttached returns false.
			initError = throwable;
		}
	}

	public static final PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return HUDCenterPageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return HUDCenterViewer.class;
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
			return new int[0];
		}
	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Any name that is not recognised yields null.
		switch (annotationType.getName().hashCode()) {
		case -581106731:
			return (T) setting;
		default:
			return null;
		}
	}

	/**
	 * AspectJ builds a delegate with this method for each HUDCenterPage; every such reader returns
	 * the same static setting.
	 */
	@DeclareMixin("com.ellaza.android.page.HUDCenterPage")
	AnnotationReader getPageAnnotations(HUDCenterPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface HUDCenterPageSetting {
	}
}

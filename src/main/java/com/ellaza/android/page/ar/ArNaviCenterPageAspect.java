/*
 * Supplies ArNaviCenterPage's page settings as one constant PageSetting object instead of reading
 * the annotation. Through DeclareMixin, each ArNaviCenterPage becomes an AnnotationReader whose
 * getAnnotation forwards to findAnnotation. findAnnotation returns that constant when the
 * requested type name's hash code matches its single case, and null otherwise. The constant
 * repeats the values on ArNaviCenterPage, so both must change together.
 */
package com.ellaza.android.page.ar;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.navicenter.ArNaviCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArNaviCenterPageAspect {
	public static final PageSetting pageSetting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSettingType.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return ArNaviCenterViewer.class;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public int orientation() {
			// Android's SENSOR_LANDSCAPE lets the sensor choose between normal and reversed
			// landscape.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}

		@Override
		public boolean toHistory() {
			return true;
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
			return new int[] {};
		}
	};

	public static ArNaviCenterPageAspect instance;
	static {
		try {
			// If construction throws, instance stays null and aspectOf later throws with the kept
			// error.
			instance = new ArNaviCenterPageAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * No initializer, so the static block's assignment above survives.
	 */
	private static Throwable initError;

	public static ArNaviCenterPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.ar.ArNaviCenterPageAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.page.ar.ArNaviCenterPage")
	AnnotationReader createMixin(ArNaviCenterPage page) {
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
		// Only one case, so any other requested type yields null.
		switch (className.hashCode()) {
		case -581106731:
			return (T) pageSetting;
		default:
			break;
		}
		return null;
	}

	// Marker types returned from annotationType().
	@interface PageSettingType {
	}
}

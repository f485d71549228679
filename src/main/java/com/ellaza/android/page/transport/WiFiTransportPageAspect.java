/*
 * Provides WiFiTransportPage with a PageSetting for WifiTransportViewer in sensor landscape:
 * AspectJ mixes AnnotationMixin into the page and its getAnnotation goes to findAnnotation, which
 * returns the one shared settings object. The static initializer, placed after pageSetting,
 * creates the single aspect instance that aspectOf returns, or keeps the failure that aspectOf
 * reports.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.WifiTransportViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WiFiTransportPageAspect {
	public static WiFiTransportPageAspect instance = null;
	private static Throwable initError;
	/**
	 * Each delegate ignores page and forwards to the static lookup.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.transport.WiFiTransportPage") AnnotationMixin createMixin(final WiFiTransportPage page) {
		return new AnnotationMixin() {
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}

	public static @interface PageSettingAnnotation {
	}
	public static final PageSetting pageSetting = new PageSetting() {
		public Class<? extends Annotation> annotationType() {
			return PageSettingAnnotation.class;
		}

		public int[] tags() {
			return new int[0];
		}

		public boolean toHistory() {
			return true;
		}

		public boolean transparent() {
			return false;
		}

		public Class<? extends BaseViewer> value() {
			return WifiTransportViewer.class;
		}

		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}

		public boolean through() {
			return false;
		}

		public int flag() {
			return 0;
		}
	};
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		String annotation = type.getName();
		// Same single hash case as the other aspects here: only the hash of the requested type's
		// fully qualified name is compared, and other hashes return null.
		switch(annotation.hashCode()) {
			case -581106731:
				return (T) pageSetting;
			default:
				return null;
		}
	}
	static {
		// pageSetting is declared above, so it is assigned before this block runs.
		try {
			createInstance();
		} catch(Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance = new WiFiTransportPageAspect();
	}
	public static WiFiTransportPageAspect aspectOf() {
		// A null instance means createInstance threw during class initialization; initError
		// becomes the cause.
		if(instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.WiFiTransportPageAspect", initError);
		}
		return instance;
	}
	public static boolean hasAspect() {
		return instance != null;
	}
}

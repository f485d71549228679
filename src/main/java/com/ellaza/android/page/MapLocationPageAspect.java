/*
 * Holds the page configuration for MapLocationPage in a static PageSetting that stands in for an
 * annotation. findAnnotation returns it when the requested type's name hash matches, and null
 * otherwise. An AspectJ mixin gives the page an AnnotationReader implementation that forwards to
 * findAnnotation. The aspect singleton is created at class load.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.MapLocationViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapLocationPageAspect {
	public MapLocationPageAspect() {
		super();
	}

	/**
	 * Must precede the static block, because static initializers run in order and a null
	 * assignment placed later would clear the instance.
	 */
	public static MapLocationPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static MapLocationPageAspect getInstance() {
		if (instance == null) {
			// Null here means init() threw during class loading; the saved error is given as the
			// cause.
			throw new NoAspectBoundException("com.ellaza.android.page.MapLocationPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new MapLocationPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Recording the failure lets the class finish loading with instance still null.
			initError = throwable;
		}
	}

	/**
	 * Values: MapLocationViewer, transparent and through, kept in history, FLAG_SINGLE_TOP,
	 * orientation unset.
	 */
	public static final PageSetting setting = new PageSetting() {
		public Class<? extends Annotation> annotationType() {
			return MapLocationPageSetting.class;
		}

		public Class<? extends BaseViewer> value() {
			return MapLocationViewer.class;
		}

		public boolean transparent() {
			return true;
		}

		public boolean through() {
			return true;
		}

		public boolean toHistory() {
			return true;
		}

		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		public int[] tags() {
			return new int[0];
		}
	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		switch (annotationType.getName().hashCode()) {
		// One name is recognised; others return null.
		case -581106731:return (T) setting;
		default:return null;
		}
	}

	/**
	 * AspectJ uses this factory to build the AnnotationReader delegate for each MapLocationPage;
	 * all delegates read the same static setting.
	 */
	@DeclareMixin("com.ellaza.android.page.MapLocationPage")
	AnnotationReader getPageAnnotations(MapLocationPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface MapLocationPageSetting {
	}
}

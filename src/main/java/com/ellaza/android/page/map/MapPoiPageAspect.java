/*
 * Supplies MapPoiPage's configuration as a fixed PageSetting through an AspectJ mixin. Its values
 * match the @PageSetting declared on that page: transparent, single-top, passes through. Class
 * loading creates the singleton aspect, and aspectOf returns it or throws. The reader from
 * createAnnotationMixin delegates to findAnnotation. findAnnotation returns the shared setting for
 * the one matching annotation type and null otherwise.
 */
package com.ellaza.android.page.map;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.map.MapPoisViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapPoiPageAspect {

	public static MapPoiPageAspect instance;
	/**
	 * The annotation interface is implemented directly, so the page's settings come from here as
	 * constant values.
	 */
	public static final PageSetting setting = new PageSetting() {

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public boolean transparent() {
			return true;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return MapPoisViewer.class;
		}

		@Override
		public boolean toHistory() {

			return true;
		}

		@Override
		public boolean through() {

			return true;
		}

		@Override
		public int[] tags() {
			// A new empty array each call; callers can change it freely.
			return new int[] {};
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return MapPoiPageAnno.class;
		}
	};
	/**
	 * Kept so aspectOf can say why construction failed.
	 */
	private static Throwable initError;

	static {
		// Any Throwable is recorded rather than rethrown, leaving instance null.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new MapPoiPageAspect();
	}

	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * Throws NoAspectBoundException with the stored cause instead of returning null.
	 */
	public static MapPoiPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.map.MapPoiPageAspect", initError);
		}
		return instance;
	}

	@DeclareMixin("com.ellaza.android.page.map.MapPoiPage")
	AnnotationReader createAnnotationMixin(final MapPoiPage obj) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return findAnnotation(annoType);
			}
		};
	}

	// Only the annotation type recognised by the hash of its name gets the page setting
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		// Only String.hashCode of the name decides the match; the Class object is not compared.
		if (annoType.getName().hashCode() == -581106731) {
			return (T) setting;
		} else {
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface MapPoiPageAnno {
	}
}

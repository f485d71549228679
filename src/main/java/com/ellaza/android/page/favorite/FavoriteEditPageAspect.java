/*
 * Supplies FavoriteEditPage's page settings at run time. An AspectJ singleton aspect mixes an
 * AnnotationReader into FavoriteEditPage, and that reader answers annotation lookups from one
 * shared PageSetting built here. The static initializer creates the singleton, and aspectOf
 * returns it or throws NoAspectBoundException with the stored cause.
 */
package com.ellaza.android.page.favorite;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.favorite.FavoritesEditViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FavoriteEditPageAspect {
	/**
	 * Keeps whatever createInstance threw during class initialization so aspectOf can report it as
	 * the cause; it stays null on success.
	 */
	private static Throwable initError;
	
	public static FavoriteEditPageAspect instance = null;
	/**
	 * Viewer and flag match the annotation on FavoriteEditPage; the rest is fixed as not through,
	 * no tags, orientation unset, kept in history, not transparent.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return FavoriteEditPageAspect.SettingType.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return FavoritesEditViewer.class;
		}
		
		@Override
		public boolean through() {
			return false;
		}
		
		@Override
		public int[] tags() {
			return new int[] {};
		}
		
		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}
		
		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}
		
		@Override
		public boolean toHistory() {
			return true;
		}
		
		@Override
		public boolean transparent() {
			return false;
		}
	};

	static {
		// The failure is caught rather than rethrown so the class still loads; instance then stays
		// null and hasInstance returns false.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new FavoriteEditPageAspect();
	}

	public static FavoriteEditPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.favorite.FavoriteEditPageAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findPageSetting(Class<T> annotationClass) {
		// Only a name whose hashCode equals the single case gets the shared setting; any other
		// annotation class yields null.
		switch (annotationClass.getName().hashCode()) {
		case -581106731:
			return (T) pageSetting;

		default:
			break;
		}

		return null;
	}
	
	/**
	 * AspectJ makes FavoriteEditPage implement AnnotationReader and forwards its getAnnotation
	 * calls to the object built here.
	 */
	@DeclareMixin(
		"com.ellaza.android.page.favorite.FavoriteEditPage"
	)
	AnnotationReader createAnnotationMixin(FavoriteEditPage source) {
		return new AnnotationReader() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return FavoriteEditPageAspect.findPageSetting(annotationClass);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface SettingType {
	}
}

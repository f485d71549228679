/*
 * Supplies FindCarPage's page settings at run time. An AspectJ singleton aspect mixes an
 * AnnotationReader into FindCarPage, and that reader answers annotation lookups from one shared
 * PageSetting built here. The static initializer creates the singleton, and aspectOf returns it or
 * throws NoAspectBoundException with the stored cause.
 */
package com.ellaza.android.page.findcar;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.findcar.FindCarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FindCarPageAspect {
	/**
	 * Keeps whatever createInstance threw during class initialization so aspectOf can report it as
	 * the cause; it stays null on success.
	 */
	private static Throwable initError;
	
	public static FindCarPageAspect instance = null;
	/**
	 * Mirrors the annotation on FindCarPage: portrait, through, transparent, tag 21, with flag 0
	 * and kept in history.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return FindCarPageAspect.SettingType.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return FindCarViewer.class;
		}
		
		@Override
		public boolean through() {
			return true;
		}
		
		@Override
		public int[] tags() {
			return new int[] {21, };
		}
		
		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public boolean toHistory() {
			return true;
		}
		
		@Override
		public boolean transparent() {
			return true;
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
		instance = new FindCarPageAspect();
	}

	public static FindCarPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.findcar.FindCarPageAspect",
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
	 * AspectJ makes FindCarPage implement AnnotationReader and forwards its getAnnotation calls to
	 * the object built here.
	 */
	@DeclareMixin(
		"com.ellaza.android.page.findcar.FindCarPage"
	)
	AnnotationReader createAnnotationMixin(FindCarPage source) {
		return new AnnotationReader() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return FindCarPageAspect.findPageSetting(annotationClass);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface SettingType {
	}
}

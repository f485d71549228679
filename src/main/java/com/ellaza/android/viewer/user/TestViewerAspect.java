/*
 * Supplies annotation data for UserTestViewer without reflection. A hand-built ViewerSetting
 * constant holds the test layout, and findAnnotation returns it when asked for ViewerSetting. The
 * mixin method wraps findAnnotation in an AnnotationReader for the viewer. The static initializer
 * creates the single instance that aspectOf returns.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TestViewerAspect {

	/**
	 * Only layoutIds carries data here; every other member returns an empty array or zero.
	 */
	public final static ViewerSetting testViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return TestViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_test};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	public static TestViewerAspect aspectOf() {
		if (instance == null) {
			// Reached only when createInstance threw during class initialization; the stored
			// Throwable is passed on as the cause.
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.TestViewerAspect", initError);
		}
		return instance;
	}
		
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Only the hash of the class name is compared, and any type not listed falls through to
		// null.
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:    //com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
		    return (T) testViewerSetting;
		}
		return null;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new TestViewerAspect();
	}
	
	/**
	 * This initializer must stay above the static block. Static initializers run in textual order,
	 * so moving it below the block would reset the new instance to null.
	 */
	public static TestViewerAspect instance = null;
	
	static { 
		try {
			createInstance();
		} catch (Throwable ase) {
			initError = ase;
		}
	}
	
	/**
	 * Declared without an initializer, so the value the static block assigns is not overwritten.
	 */
	private static Throwable initError;
	
	/**
	 * The viewer argument is unused. Every UserTestViewer gets the same static answers.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserTestViewer")
	AnnotationReader createAnnotationProvider(final UserTestViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return TestViewerAspect.findAnnotation(annotationClass);
			}
	    };
	}

	// Marker types returned from annotationType().
	@interface TestViewerSettingAnnotation {
	}
}

/*
 * Keeps one aspect instance, created in the static initializer, that serves annotation data for
 * MapAroundIconViewer without reflection. viewerSetting repeats the values of the viewer's
 * @ViewerSetting. findAnnotation returns it when the hash of the requested class name matches.
 * createAnnotationHolder wraps that lookup in an AnnotationReader, which the viewer caches.
 * getInstance must succeed before any reader can be made.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapAroundIconViewerAspect {

	public static MapAroundIconViewerAspect INSTANCE = null;

	/**
	 * Same flag and layout classes as the annotation on the viewer; the other members return empty
	 * arrays and 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override public int flag() {return 1;}
		@Override public Class<? extends Annotation> annotationType() {return getClass();}
		@Override public int[] layoutIds() {return new int[0];}
		@Override public Class[] layoutClasses() {return new Class[]{ViewStub.class, FadeAnimationView.class};}
		@Override public Layout[] layouts() {return new Layout[0];}
	
		@Override public int cacheData() {return 0;}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static Throwable initError;

	static {
		// A failure is kept in initError rather than thrown, so class loading still completes and
		// the error surfaces later from getInstance.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void createInstance() {
		INSTANCE = new MapAroundIconViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException, with initError as the cause, when the static creation failed;
	 * isInitialized gives the same check without throwing.
	 */
	public static MapAroundIconViewerAspect getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapAroundIconViewerAspect", initError);
		}
		return INSTANCE;
	}

	public static  <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		String className = annotationClass.getName();
		// Dispatch is on the hash of the name: a match with the single case returns viewerSetting,
		// and anything else returns null.
		switch (className.hashCode()) {
			case -1698572814:
				return (T)viewerSetting;
			default:
				return null;
		}
	}

	public static boolean isInitialized() {
		return INSTANCE != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapAroundIconViewer")
	AnnotationReader createAnnotationHolder(MapAroundIconViewer ___this) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> klass) {
				return MapAroundIconViewerAspect.findAnnotation(klass);
			}
		};
	}

}

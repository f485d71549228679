/*
 * Holds the AspectJ singleton that answers ViewerSetting lookups for the route choose viewer with
 * one constant setting, which names BaseView as its only layout class and lists no layout ids. It
 * follows the same pattern as PreferenceSetViewerAspect: an instance created once in the static
 * initializer, a getInstance that fails with the stored cause, and a hash-based findAnnotation.
 */
package com.ellaza.android.viewer.route;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteChooseViewerAspect {

	public static RouteChooseViewerAspect instance = null;

	/**
	 * Unlike the preference viewer's setting, layouts come only from layoutClasses, which lists
	 * BaseView; every other member is empty or zero.
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			// the class of this anonymous setting itself
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class };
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

	private final static BasicManager basicManager = BasicManager.getInstance();

	private final static EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Holds any failure from createInstance so getInstance can pass it on as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new RouteChooseViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException with initError when the static initializer did not create the
	 * instance.
	 */
	public static RouteChooseViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.RouteChooseViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	/**
	 * Returns viewerSetting only for the one class-name hash below and null for any other
	 * annotation class; a different name with the same hash would also match.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default: 
			return null;
		}
		
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}

	/**
	 * The target is ignored; the reader always answers through the static findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.RouteChooseViewer")
	AnnotationReader createAnnotationSource(final RouteEditorViewer target) {

		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
}

/*
 * Holds MapHomeIconViewer's viewer settings as a static ViewerSetting and serves them to the
 * viewer through a per-viewer AnnotationReader. Unlike the compass and trash aspects, it declares
 * no layouts. It gives only the layout classes ViewStub and FadeAnimationView with flag 1, the
 * same values written in the @ViewerSetting on MapHomeIconViewer itself, and it adds no event
 * advice.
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

@org.aspectj.lang.annotation.Aspect
public class MapHomeIconViewerAspect {

	public static MapHomeIconViewerAspect instance = null;

	public static MapHomeIconViewerAspect getInstance() {
		if (null == instance) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapHomeIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return null != instance;
	}

	private static void createInstance() {
		instance = new MapHomeIconViewerAspect();
	}

	static {
		// A failure while constructing the aspect is kept in initError, so getInstance can report
		// it as the cause of NoAspectBoundException instead of class loading breaking.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Only one class-name hash maps to viewerSetting; any other requested type yields null.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:
				return (T)viewerSetting;
			default:
				return null;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapHomeIconViewer")
	AnnotationReader createAnnotationProvider(final MapHomeIconViewer target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public Class[] layoutClasses() {
			// The order matches the annotation on MapHomeIconViewer: ViewStub first, then
			// FadeAnimationView.
			return new Class[] {
					ViewStub.class, FadeAnimationView.class
			};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

	};
	private static Throwable initError;
}

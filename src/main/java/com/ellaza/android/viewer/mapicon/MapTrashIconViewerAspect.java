/*
 * Provides MapTrashIconViewer's settings. That class declares no annotation of its own, so the
 * settings reach it only through the AnnotationReader made here. The single aspect instance is
 * built in the static block, and getInstance returns it or throws with the recorded initError. The
 * settings use flag 1, empty layoutIds and layoutClasses, and two cached layouts, portrait and
 * landscape; no event advice is declared.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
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
public class MapTrashIconViewerAspect {

	/**
	 * Null until the static block succeeds; hasInstance lets callers test for this without the
	 * exception that getInstance throws.
	 */
	public static MapTrashIconViewerAspect instance = null;

	public static MapTrashIconViewerAspect getInstance() {
		if (null == instance) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapTrashIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return null != instance;
	}

	private static void createInstance() {
		instance = new MapTrashIconViewerAspect();
	}

	static {
		// Runs after instance has been set to null by its initializer, so a successful
		// createInstance is not undone. initError's declaration has no initializer, so a caught
		// failure stays stored.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Switches on the hash of the requested annotation's class name; only one value maps to
		// viewerSetting, and everything else returns null.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:
				return (T)viewerSetting;
			default:
				return null;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapTrashIconViewer")
	AnnotationReader createAnnotationProvider(final MapTrashIconViewer target) {
		// Each viewer gets its own reader, but the reader delegates to the static findAnnotation,
		// so the result does not depend on target.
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
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[]{
				new Layout() {

					@Override
					public int layoutId() {
						return 0;
					}

					@Override
					public boolean cacheLayout() {
						return true;
					}

					@Override
					public String name() {
						return "layout_portrait";
					}

					@Override
					public Class<? extends View> contentViewClass() {
						return FadeAnimationView.class;
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public String useView() {
						return "layout_self";
					}

				},
				new Layout() {

					@Override
					public int layoutId() {
						return 0;
					}

					@Override
					public boolean cacheLayout() {
						return true;
					}

					@Override
					public String name() {
						return "layout_landscape";
					}

					// The landscape layout is a ViewStub, while the portrait one is a
					// FadeAnimationView; its useView refers back to layout_portrait.
					@Override
					public Class<? extends View> contentViewClass() {
						return ViewStub.class;
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public String useView() {
						return "layout_portrait";
					}

				}
			};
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

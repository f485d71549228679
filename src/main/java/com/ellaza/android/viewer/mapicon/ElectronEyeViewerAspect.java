/*
 * Aspect that gives ElectronEyeViewer its ViewerSetting and an annotation reader without
 * reflection. The static initializer builds the single instance, and any failure is kept for
 * aspectOf() to report. createAnnotationProvider returns a reader that forwards each request to
 * findAnnotation, which returns the shared setting for one name hash and null otherwise. The
 * setting declares no layout classes or ids, flag 1, and two cached layouts: portrait uses
 * FadeAnimationView and itself, and landscape uses a ViewStub tied to the portrait layout.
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
public class ElectronEyeViewerAspect {
	/**
	 * Null until init() succeeds. hasAspect() and aspectOf() both depend on this field.
	 */
	public static ElectronEyeViewerAspect instance = null;
	/**
	 * A single instance shared by all lookups; layouts() still allocates fresh Layout objects on
	 * each call.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ElectronEyeSettingAnnotation.class;
		}

		@Override
		public Class<?>[] layoutClasses() {
			return new Class<?>[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] { new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return ElectronEyePortraitLayoutAnnotation.class;
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return FadeAnimationView.class;
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public String name() {
					return "layout_portrait";
				}

				@Override
				public String useView() {
					// "layout_self" for the portrait entry, while the landscape entry below refers
					// to this one by its name.
					return "layout_self";
				}
			}, new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return ElectronEyeLandscapeLayoutAnnotation.class;
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public String name() {
					return "layout_landscape";
				}

				@Override
				public String useView() {
					// Must equal the portrait entry's name() value "layout_portrait"; if either
					// string changes, the other must change with it.
					return "layout_portrait";
				}
			} };
		}

		@Override
		public int flag() {
			return 1;
		}

	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * The Throwable caught from init(), passed to NoAspectBoundException as its cause.
	 */
	private static Throwable initError;

	static {
		try {
			// Catching Throwable keeps class initialization from failing, so the error only
			// appears when aspectOf() is called.
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new ElectronEyeViewerAspect();
	}

	public static ElectronEyeViewerAspect aspectOf() {
		// Fails fast with the stored init error rather than returning null to callers such as
		// ElectronEyeViewer.getAnnotation.
		if (instance == null)
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.mapicon.ElectronEyeViewerAspect", initError);
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Switches on the hash of the requested type's full name. Only a name with this hash
		// returns setting, through an unchecked cast; all other types return null.
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			return (T) setting;
		default:
			return null;
		}
	}

	/**
	 * Each call makes a new reader, but every reader answers from the same static setting and
	 * ignores the viewer passed in.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.ElectronEyeViewer")
	AnnotationReader createAnnotationProvider(final ElectronEyeViewer viewer) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> c) {
				return findAnnotation(c);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface ElectronEyeSettingAnnotation {
	}
	@interface ElectronEyePortraitLayoutAnnotation {
	}
	@interface ElectronEyeLandscapeLayoutAnnotation {
	}
}

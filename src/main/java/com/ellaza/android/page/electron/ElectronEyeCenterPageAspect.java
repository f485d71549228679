/*
 * Holds, as an AspectJ aspect, the fixed PageSetting values for ElectronEyeCenterPage and hands
 * them out through a mixin. The single instance is built in the static initializer. aspectOf
 * returns it, or throws NoAspectBoundException carrying the stored bindError when construction
 * failed. Each mixin forwards to findAnnotation, so all pages share one pageSetting object.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeCenterPageAspect {

	public static ElectronEyeCenterPageAspect instance = null;

	private static Throwable bindError;

	private static void createInstance() {
		instance = new ElectronEyeCenterPageAspect();
	}

	static {
		// Any Throwable is caught into bindError so the class still loads, leaving instance null.
		try {
			createInstance();
		} catch (Throwable cause) {
			bindError = cause;
		}
	}

	@DeclareMixin("com.ellaza.android.page.electron.ElectronEyeCenterPage")
	AnnotationMixin createAnnotationMixin(ElectronEyeCenterPage instance) {
		return new AnnotationMixin() {

			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return ElectronEyeCenterPageAspect.findAnnotation(type);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		// Matches by name hash alone; only the single case returns pageSetting, and every other
		// annotation type gets null.
		switch (type.getName().hashCode()) {
		case -581106731:
			// com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
			return (T) pageSetting;
		}
		return null;
	}

	public static ElectronEyeCenterPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.electron.ElectronEyeCenterPageAspect", bindError);
		}
		else {
			return instance;
		}
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Same values as the page's annotation, with through and transparent true and viewer
	 * ElectronEyeCenterViewer, plus toHistory true, no tags, orientation unset and flag 0.
	 */
	public static final PageSetting pageSetting = new PageSetting() {

		public boolean through() {
			return true;
		}

		public boolean toHistory() {
			return true;
		}

		public boolean transparent() {
			return true;
		}

		public int[] tags() {
			return new int[0];
		}

		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		public Class<? extends Annotation> annotationType() {
			return ElectronEyeCenterAnnotation.class;
		}

		public Class<? extends BaseViewer> value() {
			return ElectronEyeCenterViewer.class;
		}

		public int flag() {
			return 0;
		}
	};

	// Marker types returned from annotationType().
	@interface ElectronEyeCenterAnnotation {
	}
}

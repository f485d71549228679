/*
 * Keeps, as an AspectJ aspect, the fixed PageSetting answers for ElectronEyeListPage. A single
 * instance created at class load serves aspectOf. createAnnotationMixin gives the page a mixin
 * that forwards to findAnnotation, which returns the shared pageSetting. Construction failures are
 * held in bindError and resurface through NoAspectBoundException.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.electron.ElectronEyeListViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeListPageAspect {

	public static ElectronEyeListPageAspect instance = null;

	private static Throwable bindError;

	private static void createInstance() {
		instance = new ElectronEyeListPageAspect();
	}

	static {
		// Catching Throwable lets the class load even if construction fails; hasAspect then
		// returns false.
		try {
			createInstance();
		} catch (Throwable cause) {
			bindError = cause;
		}
	}

	@DeclareMixin("com.ellaza.android.page.electron.ElectronEyeListPage")
	AnnotationMixin createAnnotationMixin(ElectronEyeListPage instance) {
		return new AnnotationMixin() {

			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return ElectronEyeListPageAspect.findAnnotation(type);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		// Dispatch is on the hash of the type's name: the listed case returns pageSetting,
		// anything else returns null.
		switch (type.getName().hashCode()) {
		case -581106731:
			//com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
			return (T) pageSetting;
		}
		return null;
	}

	public static ElectronEyeListPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.electron.ElectronEyeListPageAspect", bindError);
		}
		else {
			return instance;
		}
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Unlike the add, center and look pages, this one reports through and transparent as false,
	 * matching a page annotation that names only the viewer; toHistory is true, tags empty,
	 * orientation unset and flag 0.
	 */
	public static final PageSetting pageSetting = new PageSetting() {

		public boolean through() {
			return false;
		}

		public boolean toHistory() {
			return true;
		}

		public boolean transparent() {
			return false;
		}

		public int[] tags() {
			return new int[0];
		}

		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		public Class<? extends Annotation> annotationType() {
			return ElectronEyeListAnnotation.class;
		}

		public Class<? extends BaseViewer> value() {
			return ElectronEyeListViewer.class;
		}

		public int flag() {
			return 0;
		}
	};

	// Marker types returned from annotationType().
	@interface ElectronEyeListAnnotation {
	}
}

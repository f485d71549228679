/*
 * Gives DatastoreDialectPage an AnnotationReader by way of a singleton aspect created while the
 * class loads. A page calls aspectOf, then createAnnotationMixin, and the returned reader sends
 * each lookup to findAnnotation: PageSetting maps to the fixed setting constant, other types map
 * to null.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.datastore2.DatastoreDialectViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DatastoreDialectPageAspect {
	public static DatastoreDialectPageAspect instance = null;

	/**
	 * Fixed PageSetting returned for every page instance: DatastoreDialectViewer, flag 0, no set
	 * orientation, no tags, through and transparent false, and history recording on.
	 */
	public static final PageSetting setting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DatastoreDialectViewer.class;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags() {
			return new int[] {  };
		}

		@Override
		public boolean through() {
			return false;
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

	/**
	 * Keeps the failure from initialize; aspectOf passes it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;
	static {
		try {
			initialize();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initialize() {
		instance = new DatastoreDialectPageAspect();
	}

	public static DatastoreDialectPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.datastore.DatastoreDialectPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.page.datastore.DatastoreDialectPage")
	AnnotationReader createAnnotationMixin(final DatastoreDialectPage target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}

		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Compares the hash code of the requested class's full name; a match returns the constant
		// through an unchecked cast.
		switch (clazz.getName().hashCode()) {
		case -581106731:/* PageSetting */
			return (T) setting;
		default:
			return null;
		}
	}

}

/*
 * Supplies DataStorePage with an AnnotationReader through a singleton aspect built during class
 * loading. Pages fetch the singleton with aspectOf and ask it for a reader whose lookups go to
 * findAnnotation, which yields the fixed setting for PageSetting and null for any other type.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.datastore2.DataStoreViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DataStorePageAspect {
	public static DataStorePageAspect instance = null;

	/**
	 * Fixed answer for PageSetting lookups, with the same viewer and single-top flag as the
	 * annotation on DataStorePage, no set orientation, an empty tag array and history recording
	 * on.
	 */
	public static final PageSetting setting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DataStoreViewer.class;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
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
	 * Holds the cause if initialize threw, so aspectOf can attach it to the exception while
	 * instance stays null.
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
		instance = new DataStorePageAspect();
	}

	public static DataStorePageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.datastore.DataStorePageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.page.datastore.DataStorePage")
	AnnotationReader createAnnotationMixin(final DataStorePage target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}

		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Keyed on the hash code of the requested class's full name; on a match the shared
		// constant comes back through an unchecked cast to T.
		switch (clazz.getName().hashCode()) {
		case -581106731:/* PageSetting */
			return (T) setting;
		default:
			return null;
		}
	}

}

/*
 * Hands the matching page class an AnnotationReader via a singleton aspect created during class
 * loading. Callers get the singleton from aspectOf, a reader from createAnnotationMixin, and
 * through findAnnotation a fixed PageSetting for that annotation type or null for any other.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserToyotaDataListViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserToyotaDataListPageAspect {
	/**
	 * Non-null once the static block ran without error; hasAspect and aspectOf both test it.
	 */
	public static UserToyotaDataListPageAspect instance = null;

	/**
	 * Fixed answer for PageSetting lookups: flag 0, no orientation set, no tags, through and
	 * transparent false, history recording on.
	 */
	public static final PageSetting setting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return UserToyotaDataListViewer.class;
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
	 * Set only when initialize throws, so the error is kept here instead of propagating out of
	 * class loading.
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
		instance = new UserToyotaDataListPageAspect();
	}

	public static UserToyotaDataListPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.datastore.UserToyotaDataListPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.page.datastore.UserToyotaDataListPage")
	AnnotationReader createAnnotationMixin(final UserToyotaDataListPage target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}

		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Keyed on the hash code of the class's full name, with an unchecked cast of the constant
		// to T.
		switch (clazz.getName().hashCode()) {
		case -581106731:/* PageSetting */
			return (T) setting;
		default:
			return null;
		}
	}

}

/*
 * Provides DownloadDataPage with an AnnotationReader from a singleton aspect that is set up as the
 * class loads. The page obtains the singleton through aspectOf and a reader through
 * createAnnotationMixin; that reader forwards to findAnnotation, which answers PageSetting with
 * the constant below and anything else with null.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.datastore.DownloadDataViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DownloadDataPageAspect {
	public static DownloadDataPageAspect instance = null;

	/**
	 * Constant PageSetting: DownloadDataViewer as viewer, flag 0, orientation not set, an empty
	 * tag array built anew per call, history recording on.
	 */
	public static final PageSetting setting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DownloadDataViewer.class;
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

	private static Throwable initError;
	static {
		try {
			initialize();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initialize() {
		instance = new DownloadDataPageAspect();
	}

	/**
	 * Throws instead of returning null when initialize failed, carrying the stored cause.
	 */
	public static DownloadDataPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.datastore.DownloadDataPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.page.datastore.DownloadDataPage")
	AnnotationReader createAnnotationMixin(final DownloadDataPage target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}

		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Selects by the hash code of the class's full name and returns the shared constant via an
		// unchecked cast to T.
		switch (clazz.getName().hashCode()) {
		case -581106731:/* PageSetting */
			return (T) setting;
		default:
			return null;
		}
	}

}

/*
 * AspectJ aspect that supplies the setting metadata MileageItemViewer reads in place of its
 * reflected ViewerSetting annotation. MileageItemViewer.getAnnotation reaches it through aspectOf
 * and createAnnotationProvider. The singleton is created in the static initializer, and a failure
 * there is kept for aspectOf to report.
 */
package com.ellaza.android.viewer.datastore;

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
public class DataItemViewerAspect {

	public final static ViewerSetting dataItemViewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return DataItemViewerSetting.class;
		}

		public Class[] layoutClasses() {
			return new Class[] {BaseView.class,BaseView.class};
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}

		public int[] layoutIds() {
			return new int[0];
		}

		public Layout[] layouts() {
			return new Layout[0];
		}
	};

	public static DataItemViewerAspect instance = null;
	private static Throwable initException = null;
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		try {
			initInstance();
		} catch (Throwable initException) {
			// The stored failure is passed to NoAspectBoundException by aspectOf, so callers see
			// why the instance is missing.
			DataItemViewerAspect.initException = initException;
		}
	}

	public static DataItemViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.datastore.DataItemViewerAspect", initException);
		}
		return instance;
	}

	private static void initInstance() {
		instance = new DataItemViewerAspect();
	}

	/**
	 * Only the single hash case returns dataItemViewerSetting; the name string is not compared,
	 * and any other class gives null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String key = clazz.getName();
		switch (key.hashCode()) {
		case -1698572814: {
			return (T) dataItemViewerSetting;
		}
		}
		return null;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Called directly by MileageItemViewer.getAnnotation; the returned reader ignores the viewer
	 * and delegates every lookup to findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.datastore.DataItemViewer")
	AnnotationReader createAnnotationProvider(final MileageItemViewer viewer) {
		return new AnnotationReader() {

			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return DataItemViewerAspect.findAnnotation(clazz);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface DataItemViewerSetting {
	}
}

/*
 * Gives RoamingMapStyleViewer its viewer settings through a mixed-in AnnotationReader backed by
 * one static aspect instance. The settings name no layout resources and list BaseView twice as
 * layout classes. RoamingMapStyleViewer.getAnnotation creates the reader lazily through
 * getInstance.
 */
package com.ellaza.android.viewer;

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

@Aspect public class RoamingMapStyleViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static RoamingMapStyleViewerAspect instance = null;

	/**
	 * No layout ids or Layout entries; both layout class entries are BaseView. cacheData and flag
	 * are 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public int[] layoutIds() {
			return new int[0];
		};

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		};

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		};

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};

	/**
	 * Cause kept for getInstance when the static initializer fails.
	 */
	private static Throwable initError;

	private static void ajc$createAspectInstance() {
		instance = new RoamingMapStyleViewerAspect();
	}

	static {
		// A creation failure is swallowed, so isInitialized returns false and getInstance throws.
		try {
			ajc$createAspectInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static RoamingMapStyleViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.RoamingMapStyleViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Only a class name with the one matching hash code gets viewerSetting; any other name gets
	 * null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		String name = anno.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;

	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * The reader ignores the viewer and forwards every lookup to findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.RoamingMapStyleViewer") AnnotationReader createAnnotationProvider(
			final RoamingMapStyleViewer viewer) {
		AnnotationReader provider = new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno) {
				return findAnnotation(anno);
			}
		};
		return provider;
	}

}

/*
 * Supplies MapPoisViewer with its sub viewers, its annotation lookup and its view injection, from
 * one instance created in the static initializer. After each construction, initViewers fills in a
 * null title viewer and a null annotation panel. The mixin factories return delegates that the
 * viewer creates lazily. Annotation lookups resolve to a fixed ViewerSetting, and sub-viewer
 * injection binds the title viewer to the page_title view.
 */
package com.ellaza.android.viewer.map;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapPoisViewerAspect {

	public static MapPoisViewerAspect instance = null;

	/**
	 * Mirrors the viewer's ViewerSetting: the same two layouts, zero cache and flag, and no layout
	 * classes or layouts.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.map_pois, R.layout.lay_land_map_pois };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

	};

	private static final BasicManager basicManager = BasicManager
			.getInstance();

	private static final EventManager eventManager = EventManager
			.getInstance();

	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Kept so that getInstance can report why creation failed.
	 */
	private static Throwable initError;
	static {
		try {
			MapPoisViewerAspect.createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		MapPoisViewerAspect.instance = new MapPoisViewerAspect();
	}

	public static MapPoisViewerAspect getInstance() {
		if (MapPoisViewerAspect.instance == null) {
			// Thrown with the saved creation error as its cause whenever creation did not produce
			// an instance.
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.map.MapPoisViewerAspect",
					initError);
		}
		return MapPoisViewerAspect.instance;
	}

	public static <T extends Annotation> T findAnnotation(
			Class<T> annotationClass) {
		String anno = annotationClass.getName();
		// Matches the requested annotation by the hash of its class name; one match returns
		// defaultSetting and anything else returns null.
		switch (anno.hashCode()) {
		case -1698572814:
			return (T) defaultSetting;
		}
		return null;
	}

	public static boolean isInstalled() {
		return MapPoisViewerAspect.instance != null;
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.map.MapPoisViewer")
	AnnotationReader createAnnotationProvider(MapPoisViewer target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}

		};
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.map.MapPoisViewer")
	InjectViewListener createViewInjector(final MapPoisViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				new ViewFinder(target.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// The title view is looked up and bound only when a title viewer exists.
				if (target.titleViewer != null) {
					View titleView = finder.findViewById(R.id.page_title, 0);
					target.titleViewer
							.useByAssignment(target, titleView);
				}
			}

		};
	}

	/**
	 * Called explicitly from the viewer constructor's finally block, so it runs even if
	 * construction throws.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.map.MapPoisViewer.new(..))")
	public void initViewers(JoinPoint joinPoint) {
		MapPoisViewer toViewers = (MapPoisViewer) joinPoint.getThis();
		if (toViewers.titleViewer == null) {
			toViewers.titleViewer = new TitleViewer();
		}
		if (toViewers.annotationViewer == null) {
			AnnotationPanelViewer annotationViewer = basicManager
					.getViewer(AnnotationPanelViewer.class);
			// A missing panel is created and registered, so later viewers get the same instance.
			if (annotationViewer == null) {
				annotationViewer = new AnnotationPanelViewer();
				basicManager.putViewer(annotationViewer);
			}
			toViewers.annotationViewer = annotationViewer;
		}
	}

}

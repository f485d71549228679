/*
 * An AspectJ aspect whose only job is to answer WebViewViewer's annotation lookups with a fixed
 * setting: one layout class, FrameLayout, and no layout ids, matching the @ViewerSetting on that
 * class. It holds one shared instance, created when the class loads, and reports a failed creation
 * through requireInstance. It has no injection and no constructor advice.
 */
package com.ellaza.android.viewer.service;

import android.widget.FrameLayout;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WebViewViewerAspect {
	/**
	 * Null only if init threw while the class was loading.
	 */
	public static WebViewViewerAspect instance = null;
	/**
	 * Lists FrameLayout as the single layout class and declares no layout ids; flag and cacheData
	 * are zero.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return WebViewViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {
					FrameLayout.class,
			};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Keeps init's failure so it can travel inside NoAspectBoundException.
	 */
	private static Throwable initError;

	static {
		try {
			init();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void init() {
		instance = new WebViewViewerAspect();
	}

	/**
	 * Reached lazily from WebViewViewer.getAnnotation on its first call.
	 */
	public static WebViewViewerAspect requireInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.service.WebViewViewerAspect",
					initError);
		}
	}

	/**
	 * Gives every other annotation type null; the cast to T is unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotaionType) {
		// only the annotation type whose name hashes to this value gets the setting
		if (annotaionType.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) setting;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * Each call builds a stateless reader that ignores the viewer and defers to findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.service.WebViewViewer")
	AnnotationReader createAnnotationProvider(WebViewViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotaionType) {
				return WebViewViewerAspect.findAnnotation(annotaionType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface WebViewViewerSetting {
	}
}

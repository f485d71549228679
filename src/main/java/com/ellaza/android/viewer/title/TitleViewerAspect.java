/*
 * Keeps one aspect instance, created when the class loads, and gives TitleViewer an
 * AnnotationReader whose every lookup goes through findAnnotation. findAnnotation answers with the
 * fixed defaultSetting for a single annotation type, picked by the hash of its class name, and
 * with null for any other. If creating the instance throws, the error is saved, and each later
 * aspectOf call throws NoAspectBoundException with that error as its cause.
 */
package com.ellaza.android.viewer.title;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

import com.valmetec.android.anno.AnnotationReader;

@org.aspectj.lang.annotation.Aspect
public class TitleViewerAspect {
	@SuppressWarnings("all")
	public static TitleViewerAspect instance = null;

	/**
	 * Fixed ViewerSetting answer: zero cache and flag values, empty layout ids and layouts, and
	 * two BaseView layout classes; annotationType reports the marker type rather than
	 * ViewerSetting.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
	
		public Class<? extends Annotation> annotationType() {
			return TitleViewerAnnotation.class;
		}
	
		public int cacheData() {
			return 0;
		}
	
		public int flag() {
			return 0;
		}
	
		public int[] layoutIds() {
			return new int[] {};
		}
	
		public Layout[] layouts() {
			return new Layout[] {};
		}
	
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}
	
	};

	private static Throwable initError;

	static {
		// Catching every Throwable keeps class loading from failing, so the failure shows only
		// when aspectOf is called.
		try {
			TitleViewerAspect.init();
		} catch (Throwable t) {
			initError = t;
		}

	}
	private static void init() {
		TitleViewerAspect.instance = new TitleViewerAspect();
	}

	public static TitleViewerAspect aspectOf() {
		if (TitleViewerAspect.instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.title.TitleViewerAspect",
					TitleViewerAspect.initError);
		}
		return TitleViewerAspect.instance;
	}

	@SuppressWarnings("all")
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.title.TitleViewer")
	AnnotationReader annotationsFor(TitleViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return TitleViewerAspect.findAnnotation(type);
			}
		};
	}

	@SuppressWarnings("all")
	private static final BasicManager basicManager = BasicManager.getInstance();

	@SuppressWarnings("all")
	private static final EventManager eventManager = EventManager.getInstance();

	@SuppressWarnings("all")
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public static boolean hasAspect() {
		return TitleViewerAspect.instance != null;
	}

	/**
	 * Only the name's hash is compared, so any type with another hash gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		// the requested annotation type is matched by the hash code of its class name
		if (type.getName().hashCode() != -1698572814) {
			return null;
		}
		// The cast is unchecked, so callers must ask for a type that the anonymous ViewerSetting
		// actually implements.
		return (T) TitleViewerAspect.defaultSetting;
	}

	// Marker types returned from annotationType().
	@interface TitleViewerAnnotation {
	}
}

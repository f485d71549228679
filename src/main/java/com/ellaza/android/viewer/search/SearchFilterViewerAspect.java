/*
 * Provides SearchFilterViewer's annotation lookups at run time through an AspectJ mixin. The
 * static initializer builds the single instance that aspectOf returns; if building fails, aspectOf
 * throws NoAspectBoundException carrying the stored error. createAnnotationHolder gives the viewer
 * an AnnotationReader backed by findAnnotation, which returns the fixed defaultSetting for one
 * annotation type and null for every other.
 */
package com.ellaza.android.viewer.search;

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
public class SearchFilterViewerAspect {
	public static SearchFilterViewerAspect instance = null;
	/**
	 * Fixed ViewerSetting: BaseView as the layout class, 0 for cacheData and flag, and empty
	 * layoutIds and layouts; annotationType reports the local marker type.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return SearchFilterViewerAnnotation.class;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class };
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
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Holds any init failure so that aspectOf can attach it to its exception.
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
		instance = new SearchFilterViewerAspect();
	}

	/**
	 * Returns the shared instance, or throws when the static init left it null.
	 */
	public static SearchFilterViewerAspect aspectOf() {
		if (instance == null)
			throw new NoAspectBoundException(SearchFilterViewerAspect.class.getName(), initError);
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	// The requested annotation type is matched by the hash of its class name
	public static <T extends Annotation> T findAnnotation(Class<T> ac) {
		// Any class name whose hash is not the listed case falls to default and returns null.
		switch (ac.getName().hashCode()) {
		case -1698572814:
			return (T) defaultSetting;
		default:
			return null;
		}
	}

	/**
	 * Mixed into the named viewer class, which calls this once from getAnnotation and caches the
	 * reader.
	 */
	@DeclareMixin("com.ellaza.android.viewer.search.SearchFilterViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationHolder(SearchFilterViewer viewer) {
		return new com.valmetec.android.anno.AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface SearchFilterViewerAnnotation {
	}
}

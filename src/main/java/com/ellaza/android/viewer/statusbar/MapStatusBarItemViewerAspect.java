/*
 * A single aspect instance, created in the static initializer, supplies the item base class's
 * annotation reader. The reader's lookups return a fixed in-code ViewerSetting for one recognized
 * type and null otherwise. That setting lists ViewStub and BaseView as layout classes, matching
 * the class annotation.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusBarItemViewerAspect {
	
	public static MapStatusBarItemViewerAspect instance = null;
	/**
	 * Captures any init failure so aspectOf can report it as the cause.
	 */
	private static Throwable initError;
	
	static {
		// Failures are stored instead of thrown, so the class loads and aspectOf throws
		// NoAspectBoundException later.
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new MapStatusBarItemViewerAspect();
	}

	/**
	 * Aspect instance accessor.
	 *
	 * @return aspect instance
	 */
	public static MapStatusBarItemViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarItemViewerAspect",
				initError);
		}
		return instance;
	}

	/**
	 * {@link ViewerSetting} locator.
	 * 
	 * @param annotationType
	 *            annotation class.
	 * @return Default annotation configured in this aspect.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Matches the hash of the requested type's name against a fixed constant; any other type
		// yields null.
		if (annotationType.getName().hashCode() == -1698572814) {
			return (T) viewerSetting;
		} else {
			return null;
		}
	}

	/**
	 * Inject default {@link AnnotationReader} implementation to
	 * target object(MapStatusBarItemViewer).
	 * 
	 * @return {@link AnnotationReader} implementation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarItemViewer")
	AnnotationReader provideAnnotationSource(MapStatusBarItemViewer viewer) {
		// A new stateless reader on each call; the item viewer caches it per instance.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	public static boolean isBound() {
		return instance != null;
	}
	
	/**
	 * flag 0, no layout ids, cacheData 0 and no layouts; only layoutClasses carries values.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public int[] layoutIds() {
			return new int[] {};
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] {
				ViewStub.class,
				BaseView.class,
			};
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
		
	};

}

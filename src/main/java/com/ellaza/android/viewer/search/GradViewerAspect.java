/*
 * Supplies GradViewer with a read-only annotation lookup backed by one fixed ViewerSetting that
 * lists BaseView twice as layout classes and has no layout ids or layouts. The static initialiser
 * creates the singleton. If that fails, the failure is stored and rethrown from aspectOf() as
 * NoAspectBoundException. createAnnotationProxy hands out readers that all delegate to
 * findAnnotation.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GradViewerAspect {
	public static GradViewerAspect ajc$perSingletonInstance = null;
	
	public static GradViewerAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.search.GradViewerAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}
	
	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}
	
	private static Throwable ajc$initFailureCause;
	static {
		try {
			ajc$postClinit();
		} catch (Throwable throwable) {
			ajc$initFailureCause = throwable;
		}
	}
	
	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new GradViewerAspect();
	}
	
	/**
	 * These run after the static block above in textual order, so an exception from any
	 * getInstance() is not caught there and fails class initialisation instead.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	
	private static final EventManager eventManager = EventManager.getInstance();
	
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	public static final ViewerSetting gradViewerSetting = new ViewerSetting() {
		
		public Class<? extends Annotation> annotationType() {
			return GradViewerAnno.class;
		}
		
		public int[] layoutIds() {
			return new int[] {};
		}
		
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}
		
		public int flag() {
			return 0;
		}
		
		public int cacheData() {
			return 0;
		}
		
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};
	
	/**
	 * Compares the hash of the requested type's fully qualified name with the same constant the
	 * other aspects use; any other type yields null, and the returned setting reports
	 * GradViewerAnno as its annotationType().
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			return (T) gradViewerSetting;
		default:
			break;
		}
		return null;
	}
	
	/**
	 * 只读注解接口
	 * 
	 * @param instance_
	 * @return
	 */
	@DeclareMixin("com.ellaza.android.viewer.search.GradViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProxy(GradViewer instance_) {
		// Ignores instance_, so every GradViewer gets a reader with the same answers.
		return new AnnotationReader() {
			
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return GradViewerAspect.findAnnotation(annotationType);
			}
			
		};
	}

	// Marker types returned from annotationType().
	@interface GradViewerAnno {
	}
}

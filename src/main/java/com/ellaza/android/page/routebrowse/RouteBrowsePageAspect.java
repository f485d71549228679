/*
 * Supplies RouteBrowsePage's page settings at runtime. A constant PageSetting carries the same
 * values as the page's annotation, and an AspectJ mixin gives each RouteBrowsePage an
 * AnnotationReader whose getAnnotation delegates to findAnnotation. The singleton aspect is built
 * in a static initializer. If that fails, the error is kept and later passed as the cause when
 * getAspect is called.
 */
package com.ellaza.android.page.routebrowse;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowsePageAspect {

	public static final PageSetting PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public Class<? extends BaseViewer> value() {	
			return RouteBrowseViewer.class;
		}

		@Override
		public boolean toHistory() {	
			return true;
		}

		@Override
		public boolean transparent() {	
			return true;
		}

		@Override
		public int[] tags() {
			return new int[]{17, 18};
		}

		@Override
		public boolean through() {		
			return true;
		}

		@Override
		public int flag() {		
			return BasePage.FLAG_SINGLE_TASK;
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}
	};

	public static RouteBrowsePageAspect instance = null;

	private static Throwable initError = null;

	static {
		// Catching Throwable keeps class loading from failing; instance then stays null and
		// hasAspect reports false.
		try {
			initAspect();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void initAspect() {
		instance = new RouteBrowsePageAspect();
	}

	@DeclareMixin("com.ellaza.android.page.routebrowse.RouteBrowsePage")
	AnnotationReader createAnnotationMixin(final RouteBrowsePage target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> tClass) {
				return findAnnotation(tClass);
			}
		};
	}

	/**
	 * With no instance, the thrown NoAspectBoundException carries the stored initError as its
	 * cause.
	 */
	public static RouteBrowsePageAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.routebrowse.RouteBrowsePageAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		T result = null;
		// 按注解类名的hashCode匹配
		switch (annotationClass.getName().hashCode()) {
		case -581106731:
			return (T) PAGE_SETTING;
		default:
			break;
		}
		return result;
	}
}

/*
 * Declares an AspectJ aspect that is created once during class initialization; if creating it
 * throws, the error is kept and getInstance reports it wrapped in a NoAspectBoundException. The
 * aspect mixes an AnnotationReader into NaviItemViewer. Every lookup on that reader goes to
 * findAnnotation, which returns the shared ViewerSetting constant for a single annotation type and
 * null for any other type.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class NaviItemViewerAspect {
	public static NaviItemViewerAspect instance = null;

	/**
	 * Holds whatever initInstance threw, so getInstance can attach it as the cause later.
	 */
	private static Throwable initError;

	static {
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		NaviItemViewerAspect aspect = new NaviItemViewerAspect();
		instance = aspect;
	}

	/**
	 * 获取实例
	 */
	public static NaviItemViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.NaviItemViewerAspect",initError);
		}
		return instance;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.NaviItemViewer")
	AnnotationReader createAnnotationSource(SearchListItemViewer target){
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz){
				return NaviItemViewerAspect.findAnnotation(clazz);
			}
		};
	};

	/**
	 * Matches the requested type by the String hash of its binary name rather than by class
	 * identity. Any other type yields null, and a match returns the shared constant through an
	 * unchecked cast.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz){
		// 只响应类名哈希匹配的注解类型
		if (clazz.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}

	/**
	 * A single immutable setting: cacheData and flag are zero, there are no layout ids or layouts,
	 * and there are two BaseView entries in layoutClasses. annotationType reports the nested
	 * marker interface.
	 */
	public static final ViewerSetting viewerSetting= new ViewerSetting() {
		@Override
		public int cacheData() {
			return 0;
		}
		@Override
		public int[] layoutIds() {
			return new int[]{};
		}
		@Override
		public Layout[] layouts() {
			return new Layout[]{};
		}
		@Override
		public Class[] layoutClasses() {
			return new Class[]{BaseView.class,BaseView.class};
		}
		@Override
		public int flag() {
			return 0;
		}
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}

	};

	/**
	 * 是否已经切面
	 */
	public static boolean isInstalled() {
		return instance != null;
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
}

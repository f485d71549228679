/*
 * An AspectJ aspect that gives ServiceViewer its viewer setting, its view injection and a default
 * title viewer. One shared instance is built when the class loads. ServiceViewer reads annotations
 * through createAnnotationProvider, which leads to findAnnotation. injectView places the view
 * found under service_webview into the viewer's webView field. injectViewToSubViewer binds
 * titleViewer to the view found under service_top. ensureTitleViewer runs after each ServiceViewer
 * constructor, so titleViewer is set before the injection methods check it.
 */
package com.ellaza.android.viewer.service;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ServiceViewerAspect {
	/**
	 * Set once by init during class loading and never reassigned here, so null means init threw.
	 */
	public static ServiceViewerAspect instance = null;
	/**
	 * Fixed ViewerSetting returned in place of a real annotation: one layout id (lay_service), no
	 * layout classes or layouts, and zero for flag and cacheData.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ServiceViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.lay_service
			};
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
	 * Keeps whatever init threw, so requireInstance can report the cause instead of a bare
	 * failure.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps a failing init from breaking class loading; the failure shows
		// up later, when requireInstance is called.
		try {
			init();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void init() {
		instance = new ServiceViewerAspect();
	}

	/**
	 * Every caller gets the same instance; if init failed, this throws NoAspectBoundException with
	 * the stored cause attached.
	 */
	public static ServiceViewerAspect requireInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.service.ServiceViewerAspect",
					initError);
		}
	}

	/**
	 * Returns null for every other annotation type, so callers must handle a missing setting; the
	 * cast to T is unchecked.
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
	 * Builds a new reader on each call; the reader ignores the viewer and always defers to
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.service.ServiceViewer")
	AnnotationReader createAnnotationProvider(ServiceViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotaionType) {
				return ServiceViewerAspect.findAnnotation(annotaionType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.service.ServiceViewer")
	InjectViewListener createInjectListener(ServiceViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Searches the viewer's content view, so it expects the layout to be inflated
				// already; the cast expects a WebViewManager at service_webview.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.webView = (WebViewManager) finder.findViewById(R.id.service_webview, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Binding is skipped when titleViewer is null; ensureTitleViewer normally fills it
				// right after construction.
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.service_top, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

	/*
	 * ServiceViewer构造之后，若还没有标题viewer则创建一个。
	 */
	@After("initialization(com.ellaza.android.viewer.service.ServiceViewer.new(..))")
	public void ensureTitleViewer(JoinPoint joinPoint) {
		ServiceViewer viewer = (ServiceViewer) joinPoint.getThis();
		// A title viewer set during construction is kept; a new TitleViewer is made only when the
		// field is still null.
		if (viewer.titleViewer == null) {
			viewer.titleViewer= new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface ServiceViewerSetting {
	}
}

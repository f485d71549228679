/*
 * An AspectJ aspect that supplies WebViewer with its setting, with view injection and with default
 * sub-viewers. The setting lists layouts lay_web and lay_land_web, matching WebViewer's
 * @ViewerSetting. WebViewer calls into it directly: getAnnotation uses createAnnotationProvider,
 * both inject methods use createInjectListener, and its constructor's finally block calls
 * ensureViewers. One shared instance is created when the class loads.
 */
package com.ellaza.android.viewer.service;

import android.view.View;
import android.widget.FrameLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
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
public class WebViewerAspect {
	/**
	 * Null only if init threw while the class was loading; requireInstance and isInitialized read
	 * it.
	 */
	public static WebViewerAspect instance = null;
	/**
	 * Declares the same two layout ids as WebViewer's annotation, with no layout classes or
	 * layouts, and zero for flag and cacheData.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return WebViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {R.layout.lay_web, R.layout.lay_land_web};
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
	 * Keeps init's failure so requireInstance can attach it as the cause.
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
		instance = new WebViewerAspect();
	}

	/**
	 * Every lazy lookup and the constructor's finally block depend on this; a failed init makes
	 * them throw NoAspectBoundException.
	 */
	public static WebViewerAspect requireInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.service.WebViewerAspect",
					initError);
		}
	}

	/**
	 * Every other annotation type gets null; the cast to T is unchecked.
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
	 * The reader holds no state and ignores the viewer; every call to getAnnotation ends in
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.service.WebViewer")
	AnnotationReader createAnnotationProvider(WebViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotaionType) {
				return WebViewerAspect.findAnnotation(annotaionType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.service.WebViewer")
	InjectViewListener createInjectListener(WebViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Searches the inflated content view, and the cast expects a FrameLayout under
				// webview_parent.
				viewer.webviewParent = (FrameLayout) finder.findViewById(R.id.webview_parent, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Only titleViewer is bound here. webViewer is not injected; WebViewer.initWebView
				// and attachContentView place it themselves.
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.title_user_disclaimer, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}

		};
	}
	
	/**
	 * Already-assigned viewers are kept, and a new instance is made only for each field that is
	 * still null. After this, appear and onDestroy can use both fields without null checks.
	 */
	@After("initialization(com.ellaza.android.viewer.service.WebViewer.new(..))")
	public void ensureViewers(JoinPoint joinPoint){
		WebViewer webViewer = (WebViewer) joinPoint.getThis();
		if(webViewer.titleViewer == null){
			webViewer.titleViewer = new TitleViewer();
		}
		if(webViewer.webViewer == null){
			webViewer.webViewer = new WebViewViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface WebViewerSetting {
	}
}

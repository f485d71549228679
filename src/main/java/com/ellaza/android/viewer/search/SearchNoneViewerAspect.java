/*
 * Gives SearchNoneViewer three pieces of behaviour. An annotation reader returns a fixed
 * ViewerSetting that names two layout resources. An InjectViewListener binds the viewer's title
 * and hint sub-viewers to views inside its content view. Advice creates those sub-viewers during
 * construction, filling both fields unless they are already set, while injectViewToSubViewer needs
 * the content view to exist by the time it is called. The singleton follows the same load-time
 * pattern as the other aspects and stores any creation failure for aspectOf() to rethrow.
 */
package com.ellaza.android.viewer.search;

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
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * @Description: 查询无结果
 * 
 */
@Aspect
public class SearchNoneViewerAspect {

	public static SearchNoneViewerAspect ajc$perSingletonInstance = null;

	public static SearchNoneViewerAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.search.SearchNoneViewerAspect", ajc$initFailureCause);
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
		ajc$perSingletonInstance = new SearchNoneViewerAspect();
	}

	/**
	 * Fetched after the static block in textual order, so a failure here is not captured in
	 * ajc$initFailureCause.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static final ViewerSetting noneViewerSetting = new ViewerSetting() {

		public Class<? extends Annotation> annotationType() {
			return SearchNoneViewerAnno.class;
		}

		public int[] layoutIds() {
			// Two layout ids and no layout classes, unlike the settings in the grid aspects.
			return new int[] { R.layout.lay_search_none_viewer, R.layout.lay_search_none_land_viewer, };
		}

		public Class[] layoutClasses() {
			return new Class[] {};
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
	 * Uses the same name-hash match as the other aspects' lookups, and unmatched types return
	 * null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		switch (annotationType.getName().hashCode()) {
			case -1698572814:
				return (T) noneViewerSetting;

			default:
				break;
		}
		return null;
	}

	@DeclareMixin("com.ellaza.android.viewer.search.SearchNoneViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProxy(SearchNoneViewer instance_) {
		return new AnnotationReader() {

			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return SearchNoneViewerAspect.findAnnotation(annotationType);
			}

		};
	}

	@DeclareMixin("com.ellaza.android.viewer.search.SearchNoneViewer")
	InjectViewListener createInjectViewListener(final SearchNoneViewer viewer) {
		return new InjectViewListener() {

			public void injectViewToSubViewer() {
				// Both lookups search only the content view. Each sub-viewer is passed the parent
				// viewer with its found view, and a null field is skipped rather than created
				// here.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View titleViewerView = finder.findViewById(R.id.none_title, 0);
					viewer.titleViewer.useByAssignment(viewer, titleViewerView);
				}

				if (viewer.hintViewer != null) {
					View hintViewerView = finder.findViewById(R.id.hint, 0);
					viewer.hintViewer.useByAssignment(viewer, hintViewerView);
				}
			}

			public void injectView() {
				new ViewFinder(viewer.getContentView());
			}

		};
	}

	@Before("initialization(com.ellaza.android.viewer.search.SearchNoneViewer.new(..))")
	public void initSubViewers(JoinPoint jpc) {
		// getThis() is the object under construction; existing sub-viewers are kept and only null
		// fields get new instances.
		SearchNoneViewer viewer = (SearchNoneViewer) jpc.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.hintViewer == null) {
			viewer.hintViewer = new HintViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface SearchNoneViewerAnno {
	}
}

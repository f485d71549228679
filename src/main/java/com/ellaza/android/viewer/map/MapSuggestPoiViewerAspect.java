/*
 * Supplies what MapSuggestPoiViewer delegates: a singleton aspect, a fixed ViewerSetting answer
 * for annotation lookups, click and sub-viewer wiring for R.id.page_title, and a post-construction
 * hook. The hook fills null sub-viewer fields. The panel, location and compass viewers come from
 * BasicManager, and are created and registered there when absent, so later viewers reuse them,
 * while each viewer gets its own TitleSearchViewer.
 */
package com.ellaza.android.viewer.map;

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
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapSuggestPoiViewerAspect {

	/**
	 * Set by the static initializer. If creation throws, the error goes to initError instead of
	 * escaping class loading.
	 */
	public static MapSuggestPoiViewerAspect instance;

	/**
	 * Registry of shared viewers read and filled by onViewerCreated.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		Throwable initError = null;
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}

		MapSuggestPoiViewerAspect.initError = initError;
	}

	private static Throwable initError;

	private static void createInstance() {
		MapSuggestPoiViewerAspect.instance = new MapSuggestPoiViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException carrying initError when the static initializer failed to
	 * create the instance.
	 */
	public static MapSuggestPoiViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.map.MapSuggestPoiViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Only the one matching type gets viewerSetting back, through an unchecked cast to T; every
	 * other type gets null.
	 */
	public static <T extends Annotation> T annotationOf(Class<T> annotationClass) {
		// the requested annotation type is matched by the hash of its class name
		if (annotationClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}

	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * The same two layout ids as the class annotation, with empty layouts and layoutClasses and
	 * zero flag and cacheData; annotationType names the local marker type.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return MapSuggestPoiViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {R.layout.lay_map_suggest_poi,
					R.layout.lay_land_map_suggest_poi};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	/**
	 * Ignores the viewer; the reader it returns always answers through annotationOf.
	 */
	@DeclareMixin("com.ellaza.android.viewer.map.MapSuggestPoiViewer")
	AnnotationReader createAnnotationProvider(final MapSuggestPoiViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return annotationOf(annotationClass);
			}
		};
	}

	/**
	 * Both methods search the viewer's current content view, so they need that view to exist
	 * first.
	 */
	@DeclareMixin("com.ellaza.android.viewer.map.MapSuggestPoiViewer")
	InjectViewListener createViewInjector(final MapSuggestPoiViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View pageTitle = finder.findViewById(R.id.page_title, 0);
				// A layout without the title view simply gets no listener; clicks go back to
				// viewer.onClick.
				if (pageTitle != null) {
					pageTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onClick(view);
						}
					});
				}
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				// If the layout lacks R.id.page_title, the found view is null and is still passed
				// to useByAssignment.
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.page_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

	/**
	 * Called from the viewer constructor's finally block, after the singletons are read.
	 */
	@After("initialization(com.ellaza.android.viewer.map.MapSuggestPoiViewer.new(..))")
	public void onViewerCreated(JoinPoint targetExpr) {
		MapSuggestPoiViewer target = (MapSuggestPoiViewer) targetExpr.getThis();
		// Only null fields are filled, so a value already present is kept.
		if (target.titleViewer == null) {
			target.titleViewer = new TitleSearchViewer();
		}
		if (target.mainViewer == null) {
			AnnotationPanelViewer temp = basicManager
					.getViewer(AnnotationPanelViewer.class);
			if (temp == null) {
				temp = new AnnotationPanelViewer();
				basicManager.putViewer(temp);
			}
			target.mainViewer = temp;
		}
		if (target.topViewer == null) {
			MapLocationIconViewer temp = basicManager
					.getViewer(MapLocationIconViewer.class);
			if (temp == null) {
				temp = new MapLocationIconViewer();
				basicManager.putViewer(temp);
			}
			target.topViewer = temp;
		}
		if (target.bottomViewer == null) {
			MapCompassIconViewer temp = basicManager
					.getViewer(MapCompassIconViewer.class);
			if (temp == null) {
				temp = new MapCompassIconViewer();
				basicManager.putViewer(temp);
			}
			target.bottomViewer = temp;
		}
	}

	// Marker types returned from annotationType().
	@interface MapSuggestPoiViewerSetting {
	}
}

/*
 * Supplies the annotation and injection machinery for RouteModeViewer through a singleton aspect.
 * The singleton is built in the static initialiser; if that fails, the error is kept and aspectOf
 * rethrows it wrapped. It offers a fixed ViewerSetting, an annotation reader that answers from it,
 * and a view injector that looks up the three tab views in the viewer's content view. It also
 * offers after-construction advice that ties refreshMode to the walk-change event. RouteModeViewer
 * calls each of these itself, from its constructor, getAnnotation and inject methods.
 */
package com.ellaza.android.viewer.route;

import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class RouteModeViewerAspect {

	/**
	 * Stays null if createInstance threw; aspectOf checks for that.
	 */
	public static RouteModeViewerAspect instance = null;


	final static private BasicManager basicManager = BasicManager.getInstance();
	final static private EventManager eventManager = EventManager.getInstance();
	final static private BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Kept so the cause of a failed static setup surfaces with the NoAspectBoundException.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void createInstance() {
		instance = new RouteModeViewerAspect();
	}

	public static RouteModeViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.RouteModeViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Mirrors the class annotation on RouteModeViewer: one layout, flag 0, cacheData 0, and no
	 * layout classes or layouts.
	 */
	final static public ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_route_mode };
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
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
		public Layout[] layouts() {
			return new Layout[] {};
		}

	};

	/**
	 * Matches on the hash of the annotation type's name; only the single listed hash returns
	 * viewerSetting, and any other type yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String key = annotationType.getName();
		switch (key.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			break;
		}
		return null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.route.RouteModeViewer")
	AnnotationReader createAnnotationProvider(final RouteModeViewer advisedObject) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};

	}


	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.route.RouteModeViewer")
	InjectViewListener createViewInjector(final RouteModeViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Each lookup goes through the viewer's content view, so injectView only works
				// once that view exists.
				viewer.carView = (TextView) finder.findViewById(R.id.iv_route_mode_car, 0);
				viewer.busView = (TextView) finder.findViewById(R.id.iv_route_mode_bus, 0);
				viewer.walkView = (TextView) finder.findViewById(R.id.iv_route_mode_walk, 0);
			}

			@SuppressWarnings("unused")
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				
			}

		};

	}


	@SuppressWarnings("all")
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.route.RouteModeViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint joinPoint) {

		// Binds a receiver to the viewer just constructed, so event_navi_walk_change calls that
		// instance's refreshMode. The trigger has no page mappings and receiveFlag 0.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<RouteModeViewer>((RouteModeViewer) joinPoint.getThis()) {
					@Override
					protected void doInvoke(RouteModeViewer viewer) {
						viewer.refreshMode();
					}
				},
				new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}

					@Override
					public int receiveFlag() {
						return 0;
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_navi_walk_change };
					}
				}
				);
	}

}

/*
 * Aspect that gives MapNavigateSettingIconViewer its ViewerSetting and event wiring without
 * reflection. The setting lists ViewStub and FadeAnimationView as layout classes, has no Layout
 * entries, and uses flag 1. createAnnotationProvider gives the viewer a reader over
 * findAnnotation. registerEventReceiver, called with a join point for each new viewer, stores a
 * receiver with EventManager so that two navigation events call that viewer's refreshVisibility.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapNavigateSettingIconViewerAspect {
	/**
	 * Set by init() while the class loads; stays null if init() throws.
	 */
	public static MapNavigateSettingIconViewerAspect instance = null;
	public static final ViewerSetting setting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return NavigateSettingIconSettingAnnotation.class;
		}

		@Override
		public Class<?>[] layoutClasses() {
			// Same classes as the @ViewerSetting on the viewer class.
			return new Class<?>[] { ViewStub.class, FadeAnimationView.class };
		}

		@Override
		public int cacheData() {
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

		@Override
		public int flag() {
			return 1;
		}

	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Holds the Throwable from init() so aspectOf() can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			// Class loading continues even if init() fails; the failure shows up later in
			// aspectOf().
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new MapNavigateSettingIconViewerAspect();
	}

	public static MapNavigateSettingIconViewerAspect aspectOf() {
		// Throws whenever instance is null, with initError attached when init() failed.
		if (instance == null)
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewerAspect", initError);
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Compares the hash of the requested type's full name. The one matching hash returns
		// setting through an unchecked cast, and every other type gets null.
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			return (T) setting;
		default:
			return null;
		}
	}

	/**
	 * The returned reader ignores viewer and answers each lookup from the static findAnnotation.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer")
	AnnotationReader createAnnotationProvider(final MapNavigateSettingIconViewer viewer) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> c) {
				return findAnnotation(c);
			}
		};
	}

	/**
	 * Declared to run after viewer construction; the viewer also calls it directly from its
	 * instance initializer, with a join point whose this is the viewer.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer.new(..))")
	public void registerEventReceiver(org.aspectj.lang.JoinPoint context) {
		// getThis() is cast to the viewer type, so a join point for any other object throws
		// ClassCastException.
		final MapNavigateSettingIconViewer viewer = (MapNavigateSettingIconViewer) context.getThis();
		// Each call stores a new receiver wrapped around the viewer taken from getThis(), together
		// with a PageTrigger built in code.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapNavigateSettingIconViewer>(
				(MapNavigateSettingIconViewer) context.getThis()) {

			@Override
			protected void doInvoke(MapNavigateSettingIconViewer target) {
				// The only action taken for either event.
				target.refreshVisibility();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return NavigateSettingIconReceiverAnnotation.class;
			}

			@Override
			public int[] value() {
				// The same two event ids as the @PageTrigger on refreshVisibility; the two lists
				// must be kept in step.
				return new int[] {
						R.id.event_navi_track_change,
						R.id.event_navi_change_rode};
			}

			@Override
			public PageMapping[] page() {
				// No page mappings and a receive flag of 0 are passed to EventManager.
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface NavigateSettingIconSettingAnnotation {
	}
	@interface NavigateSettingIconReceiverAnnotation {
	}
}

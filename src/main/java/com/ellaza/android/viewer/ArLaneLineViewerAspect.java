/*
 * Supplies ArLaneLineViewer with its viewer settings and an event hookup from outside the class. A
 * singleton aspect is built in the static initializer. The mixin lets each viewer answer
 * annotation lookups through findAnnotation. After every ArLaneLineViewer constructor,
 * registerEvents stores a receiver that calls updateLane on road-line or navigation-track change
 * events.
 */
package com.ellaza.android.viewer;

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
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArLaneLineViewerAspect {

	public static ArLaneLineViewerAspect instance = null;
	/**
	 * Implements the ViewerSetting annotation interface in code: two BaseView layout classes, no
	 * layout ids or Layout entries, and zero for cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ArLaneLineViewerAspect.SettingAnnotation.class;
		}

		public Class[] layoutClasses() {
			return new Class[]{BaseView.class, BaseView.class};
		}

		public int[] layoutIds() {
			return new int[0];
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initError;
	static {
		try{
			createInstance();
		}
		catch(Throwable th) {
			initError = th;
		}
	}
	private static void createInstance(){
		instance = new ArLaneLineViewerAspect();
	}
	public static ArLaneLineViewerAspect getInstance(){
		if(instance==null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.ArLaneLineViewerAspect", initError);
		}
		return instance;
	}
	public static boolean isInstanceCreated(){
		return instance!=null;
	}
	/**
	 * As an AspectJ mixin, ArLaneLineViewer gains AnnotationReader, with calls delegated to the
	 * reader built here. That reader ignores the viewer and answers from the shared static
	 * setting.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.ArLaneLineViewer")
    AnnotationReader createAnnotationProvider(final ArLaneLineViewer _viewer) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> key) {
				return findAnnotation(key);
			}
		};
	}
	// Only the ViewerSetting annotation is provided, matched by the hash of the requested class name.
	public static <T extends Annotation> T findAnnotation(Class<T> key) {
		// A null key throws NullPointerException on getName.
		switch (key.getName().hashCode()) {
			case -1698572814:
				return (T) viewerSetting;
			default:
				return null;
		}
	}
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.ArLaneLineViewer.new(..))")
    public void registerEvents(JoinPoint _ctx){
		ArLaneLineViewer _viewer = (ArLaneLineViewer) _ctx.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<com.ellaza.android.viewer.ArLaneLineViewer>((com.ellaza.android.viewer.ArLaneLineViewer) _ctx.getThis()) {
			protected void doInvoke(com.ellaza.android.viewer.ArLaneLineViewer _component) {
				_component.updateLane();
			}
			// Ready only when the viewer has a page that is also the BackStackManager's current
			// page. hasPage short-circuits, so getPage is never called on a viewer without a page.
			protected boolean isReady(com.ellaza.android.viewer.ArLaneLineViewer _component) {
				return _component.hasPage() && backStackManager.isCurrentPage(_component.getPage());
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return ArLaneLineViewerAspect.RoadLineEventAnnotation.class;
			}
			public int[] value() {
				// Both event ids lead to the same updateLane call.
				return new int[]{R.id.event_road_line_change,R.id.event_navi_track_change};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 1;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
	@interface RoadLineEventAnnotation {
	}
}

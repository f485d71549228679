/*
 * Attaches a viewer setting and two event receivers to BottomGuideViewer from outside the class.
 * The aspect is a singleton built in the static initializer, the mixin routes the viewer's
 * annotation lookups to findAnnotation, and registerEvents runs after each BottomGuideViewer
 * constructor. The receivers toggle item clicks: a map move event disables them and a successful
 * map choice enables them again.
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
public class BottomGuideViewerAspect {

	public static BottomGuideViewerAspect instance = null;
	/**
	 * Code-built ViewerSetting value returned for every matching lookup: BaseView twice as layout
	 * classes, empty id and Layout arrays, and zero for cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return BottomGuideViewerAspect.SettingAnnotation.class;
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
		// A failure while building the aspect is stored in initError and leaves instance null.
		// getInstance then throws NoAspectBoundException with that cause, and isInstanceCreated
		// reports false.
		try{
			createInstance();
		}
		catch(Throwable th) {
			initError = th;
		}
	}
	private static void createInstance(){
		instance = new BottomGuideViewerAspect();
	}
	public static BottomGuideViewerAspect getInstance(){
		if(instance==null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.BottomGuideViewerAspect", initError);
		}
		return instance;
	}
	public static boolean isInstanceCreated(){
		return instance!=null;
	}
	/**
	 * The mixin makes BottomGuideViewer implement AnnotationReader by delegating to the reader
	 * returned here, one per viewer, each forwarding to the static findAnnotation.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.BottomGuideViewer")
    AnnotationReader createAnnotationProvider(final BottomGuideViewer _viewer) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> key) {
				return findAnnotation(key);
			}
		};
	}
	// Only the ViewerSetting annotation is provided, matched by the hash of the requested class name.
	public static <T extends Annotation> T findAnnotation(Class<T> key) {
		// Lookups for any other annotation class return null; a null key fails with
		// NullPointerException.
		switch (key.getName().hashCode()) {
			case -1698572814:
				return (T) viewerSetting;
			default:
				return null;
		}
	}
	/**
	 * Runs once after each BottomGuideViewer construction. The two storeMonitorEvent calls
	 * register independent receivers, both bound to the new viewer.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.BottomGuideViewer.new(..))")
    public void registerEvents(JoinPoint _ctx){
		BottomGuideViewer _viewer = (BottomGuideViewer) _ctx.getThis();
		// No readiness check is overridden, unlike the receivers that test page or attachment
		// state.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<BottomGuideViewer>((BottomGuideViewer) _ctx.getThis()) {
			protected void doInvoke(BottomGuideViewer _component) {
				_component.disableItemClicks();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return BottomGuideViewerAspect.MapMoveEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_map_man_move_change};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 0;
			}
		});
		// Counterpart of the receiver above: a successful map choice event turns item clicks back
		// on.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<BottomGuideViewer>((BottomGuideViewer) _ctx.getThis()) {
			protected void doInvoke(BottomGuideViewer _component) {
				_component.enableItemClicks();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return BottomGuideViewerAspect.MapChoiceEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_map_choice_success};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
	@interface MapMoveEventAnnotation {
	}
	@interface MapChoiceEventAnnotation {
	}
}

/*
 * Gives MapChangeRoadViewer its viewer setting and ties it to navigation events. A mixed-in
 * AnnotationReader answers setting lookups from one shared static ViewerSetting. The single aspect
 * instance is created in the static initializer, and requireInstance either returns it or throws.
 * After each MapChangeRoadViewer constructor finishes, registerEventListeners stores a receiver
 * with the event manager. For three event ids, that receiver calls refreshVisibility on the
 * viewer, but only while the viewer's page is the current page of the back stack.
 */
package com.ellaza.android.viewer.mapicon;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapChangeRoadViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Shared by every MapChangeRoadViewer. It declares no Layout entries and no layout ids, only
	 * two content view classes (both FadeAnimationView), and sets flag and cacheData to 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ChangeRoadViewerSetting.class;
		}
		public Layout[] layouts() {
			return new Layout[0];
		}
		public int[] layoutIds() {
			return new int[0];
		}
		public Class[] layoutClasses() {
			return new Class[] {
				FadeAnimationView.class,
				FadeAnimationView.class,
			};
		}
		public int flag() {
			return 0;
		}
		public int cacheData() {
			return 0;
		}
	};
	
	/**
	 * Each MapChangeRoadViewer gains an AnnotationReader. The reader never looks at target and
	 * delegates to the static findAnnotation, so all instances get the same answer.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapChangeRoadViewer")
	AnnotationReader createAnnotationHolder(MapChangeRoadViewer target) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return MapChangeRoadViewerAspect.findAnnotation(type);
			}
		};
	}
	
	/**
	 * Compares the hash of the requested type's fully qualified name with one fixed value. On a
	 * match it returns viewerSetting cast to T; any other type gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		switch (type.getName().hashCode()) {
		case -1698572814: return (T) viewerSetting;
		}
		return null;
	}
	
	public static MapChangeRoadViewerAspect instance = null;
	/**
	 * Holds whatever createInstance threw, so requireInstance can attach it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;
	
	private static void createInstance() {
		instance = new MapChangeRoadViewerAspect();
	}
	
	/**
	 * Returns the instance built during class initialization. If that failed, it throws
	 * NoAspectBoundException carrying initError.
	 */
	public static MapChangeRoadViewerAspect requireInstance() {
		if (instance != null) {
			return instance;
		}
		throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapChangeRoadViewerAspect", initError);
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}
	
	static {
		// Catching Throwable keeps class initialization from failing; instance then stays null and
		// the error is kept for requireInstance.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
		
	}
	
	/**
	 * Runs after a MapChangeRoadViewer constructor body completes, so the viewer's fields are set
	 * before it is registered.
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapChangeRoadViewer.new(..))")
	public void registerEventListeners(JoinPoint joinPointContext) {
		MapChangeRoadViewer target = (MapChangeRoadViewer) joinPointContext.getThis();
		// The receiver is bound to the viewer instance that was just constructed, taken from the
		// join point's this.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapChangeRoadViewer>((MapChangeRoadViewer) joinPointContext.getThis()) {
			@Override
			protected void doInvoke(MapChangeRoadViewer viewerInstance) {
				viewerInstance.refreshVisibility();
			}
			@Override
			protected boolean isReady(MapChangeRoadViewer viewerInstance) {
				// The && short-circuits, so getPage is only asked for, and compared with the back
				// stack's current page, once hasPage is true.
				return viewerInstance.hasPage() &&
				       backStackManager.isCurrentPage(viewerInstance.getPage());
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return ChangeRoadEventSetting.class;
			}
			// Any of these three event ids triggers the receiver. There are no page mappings, and
			// receiveFlag is 1.
			public int[] value() {
				return new int[] {
					R.id.event_navi_track_change,
					R.id.event_navi_change_rode,
					R.id.event_navi_real3d_update,
				};
			}
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			public int receiveFlag() {
				return 1;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface ChangeRoadViewerSetting {
	}
	@interface ChangeRoadEventSetting {
	}
}

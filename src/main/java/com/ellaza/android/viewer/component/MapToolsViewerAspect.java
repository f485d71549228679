/*
 * Ties MapToolsViewer instances to the event system: after a viewer is constructed,
 * registerMonitorEvents stores three receivers, each pairing one viewer method with one event id
 * in a hand-built PageTrigger. The single aspect instance is created in the static initializer,
 * and any error there is kept and rethrown by getInstance as NoAspectBoundException, so callers
 * either use getInstance or check hasInstance first.
 */
package com.ellaza.android.viewer.component;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MapToolsViewerAspect {
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	public static MapToolsViewerAspect instance = null;
	/**
	 * Kept so that getInstance can report why the instance is missing.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance =  new MapToolsViewerAspect();
	}
	public static MapToolsViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.component.MapToolsViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	
	/**
	 * MapToolsViewer's constructor also calls this directly, with a join point whose this is the
	 * new viewer; getThis below casts it back.
	 */
	@After("initialization(com.ellaza.android.viewer.component.MapToolsViewer.new(..))")
	public void registerMonitorEvents(final JoinPoint joinPoint){
		// Each receiver holds its viewer and calls one method from doInvoke; the three event ids
		// match the @PageTrigger ids on updateAdVisibility, onAdDataLoaded and refreshTmcState.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapToolsViewer>((MapToolsViewer)joinPoint.getThis()){

			@Override
			protected void doInvoke(MapToolsViewer t) {
				t.updateAdVisibility();				
			}
			
		}, new PageTrigger(){

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int receiveFlag() {
				// All three triggers use flag 0 and an empty page list; only the value id differs.
				return 0;
			}

			public int[] value() {
				return new int[] { R.id.event_navi_track_change};
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] { };
			}
			
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapToolsViewer>((MapToolsViewer)joinPoint.getThis()){

			@Override
			protected void doInvoke(MapToolsViewer t) {
				t.onAdDataLoaded();		
			}
			
		}, new PageTrigger(){

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			public int[] value() {
				return new int[] { R.id.event_ad_map_data_response_success};
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] { };
			}
			
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapToolsViewer>((MapToolsViewer)joinPoint.getThis()){

			@Override
			protected void doInvoke(MapToolsViewer t) {
				t.refreshTmcState();			
			}
			
		}, new PageTrigger(){

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			public int[] value() {
				return new int[] { R.id.event_navi_walk_change};
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] { };
			}
			
		});
	}
}

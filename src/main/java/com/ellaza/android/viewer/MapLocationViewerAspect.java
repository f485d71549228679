/*
 * AspectJ aspect that backs MapLocationViewer's annotation and injection hooks with hand-built
 * code. A single instance is created during class initialisation. If that fails, the error is kept
 * and getInstance throws NoAspectBoundException carrying it. The viewer asks this aspect for an
 * annotation reader and a view injector, and its constructor ends by calling initViewer, which
 * fills in sub-viewers and registers the event receiver that calls refreshLocation.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.RelativeLayout;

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
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapLocationViewerAspect 
{
	/**
	 * Set once in the static block. It stays null only if creation failed, which isBound reports.
	 */
	public static MapLocationViewerAspect instance = null;

	/**
	 * The constant of annotation to {@link com.ellaza.android.viewer.MapLocationViewer}
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		// The enclosing constant mirrors the @ViewerSetting on MapLocationViewer: the same two
		// layouts, zero cacheData and flag, and no layout classes or layouts, with a new array on
		// each call. This method reports the nested marker type instead of ViewerSetting.class.
		@Override
		public Class<? extends Annotation> annotationType() {
			return MapLocationViewerAspect.ViewerSettingType.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_map_location, R.layout.lay_land_map_location };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<?>[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

	};

	/**
	 * Manager singletons captured once, when the aspect class loads.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initError;

	static {
		try {
			// A failure here is stored rather than thrown, so class loading still succeeds;
			// getInstance reports the failure later.
			createInstance();
		} catch (Throwable initFailure) {
			MapLocationViewerAspect.initError = initFailure;
		}
	}

	private static void createInstance() {
		instance = new MapLocationViewerAspect();
	}

	public static MapLocationViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.MapLocationViewerAspect", initError);
		} else {
			return instance;
		}
	}

	/**
	 * 通过编译期配置注入的方式返回指定的注解类型
	 * @param <T> 注解类型【e.g. {@link ViewerSetting}】
	 * @param annoType <b>指定</b>的类型【e.g. ViewerSetting.class】
	 * @return 匹配的注解实例，没有则返回 null
	 */  
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		String className = annoType.getName();
		// Dispatches on the hash code of the requested type's class name. The only case returns
		// viewerSetting, and any other type yields null.
		switch(className.hashCode()){
			case -1698572814 :
				return (T) viewerSetting;
		}
		return null;
	}

	public static boolean isBound() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.MapLocationViewer")
	AnnotationReader createAnnotationProvider(final MapLocationViewer object) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.MapLocationViewer")
	InjectViewListener createViewInjector(final MapLocationViewer object) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Binds only the two required views; the optional sub-viewers are bound separately
				// by injectViewToSubViewer.
				ViewFinder viewFinder = new ViewFinder(object.getContentView());
				
				object.mapLocationLayout = (RelativeLayout) viewFinder.findViewById(R.id.map_location_layout, 0);
				object.assembleView = (AssembleView) viewFinder.findViewById(R.id.assemble_view, 0);
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(object.getContentView());

				// Each sub-viewer that exists gets this viewer as its owner and the view found
				// under its layout id; null sub-viewers are skipped.
				if(object.titleViewer!=null) {
					View subContent = viewFinder.findViewById(R.id.page_title, 0);
					object.titleViewer.useByAssignment(object, subContent);
				}
			
				if(object.poiSummaryViewer!=null) {
					View subContent = viewFinder.findViewById(R.id.v_map_location_adderss, 0);
					object.poiSummaryViewer.useByAssignment(object, subContent);
				}
				
				if(object.bottomGuideViewer!=null) {
					View subContent = viewFinder.findViewById(R.id.v_map_location_submit, 0);
					object.bottomGuideViewer.useByAssignment(object, subContent);
				}
			}
		};
	}
	
	/**
	 * Advice afterCreation.
	 * 
	 * @param jc ThisJoinPoint
	 */
	@After("initialization(com.ellaza.android.viewer.MapLocationViewer.new(..))")
	public void initViewer(final JoinPoint jc) {
		MapLocationViewer viewer = ((MapLocationViewer) jc.getThis());
		// Fills any sub-viewer that injection left null, so MapLocationViewer can use them without
		// null checks.
		if(viewer.titleViewer==null){
			viewer.titleViewer= new TitleViewer();
		}
		if(viewer.poiSummaryViewer==null){
			viewer.poiSummaryViewer=new PoiSummaryViewer();
		}
		if(viewer.bottomGuideViewer==null){
			viewer.bottomGuideViewer=new BottomGuideViewer();
		}
		
		// Reuses the one MapLocationIconViewer held in BasicManager and registers a new one only
		// if none is there, so pages share a single icon viewer.
		if (viewer.sharedViewer == null) {
			MapLocationIconViewer iconViewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (iconViewer == null) {
				iconViewer = new MapLocationIconViewer();
				basicManager.putViewer(iconViewer);
			}
			viewer.sharedViewer = iconViewer;
		}
		// 对事件的注入
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapLocationViewer>((MapLocationViewer) jc.getThis()) {
			@Override
			protected void doInvoke(MapLocationViewer viewer) {
				viewer.refreshLocation();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MapLocationViewerAspect.PageTriggerType.class;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_map_choice_success, R.id.event_map_man_move_change };
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingType {
	}
	@interface PageTriggerType {
	}
}

/*
 * An AspectJ aspect, kept as a hand-built singleton, that wires SearchResultViewer into the
 * framework. It answers annotation lookups with one fixed ViewerSetting listing two layouts. It
 * mixes in an AnnotationReader and an InjectViewListener that binds the viewer's fields and
 * sub-viewers to views in its content view. After each constructor run it fills in any missing
 * sub-viewers and registers an event that refreshes the layout. The static block must create
 * INSTANCE before aspectOf is called; if that fails, the error is kept for aspectOf to report.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;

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
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * SearchResultViewer的切面，负责提供注解、注入视图和创建子Viewer
 */
@org.aspectj.lang.annotation.Aspect
public class SearchResultViewerAspect {
	
	/** AspectJ的单例引用 */
	public static SearchResultViewerAspect INSTANCE;
	
	/** 初始化单例时抛出的异常 */
	private static Throwable initError;
	
	
	/** 静态初始化 */
	static {
		// The failure is stored rather than thrown, so class loading still completes; aspectOf
		// later throws NoAspectBoundException with it as the cause.
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	/**
	 * Returned for any lookup that matches annotationOf's single case; flag and cacheData are 0,
	 * and no layout classes or Layout entries are given.
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return SearchResultViewerSetting.class;
		}
		
		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.lay_search_result,
					//横屏布局
					R.layout.lay_land_search_result,
			};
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
		public Class[] layoutClasses() {
			return new Class[] {};
		}
		
	    @Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};
	
	/** 初始化 */
	private static void init() {
		INSTANCE = new SearchResultViewerAspect();
	}
	
	/**
	 * 引用[SearchResultViewerAspect]的aspectOf时
	 * @return 返回SearchResultViewerAspect的aspectOf
	 * @throws NoAspectBoundException the no aspect bound exception
	 */
	public static SearchResultViewerAspect aspectOf() {
		// A null INSTANCE means init failed in the static block; the stored error becomes the
		// exception's cause.
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchResultViewerAspect", initError);
		}
		return INSTANCE;
	}
	
	/**
	 *  返回[SearchResultViewer]中定义的注解对象
	 * @param annotationType 注解类型
	 * @return the t
	 */
	public static <T extends Annotation> T annotationOf(Class<T> annotationType) {
		// Dispatches on the hash of the requested type's class name; only one constant maps to
		// VIEWER_SETTING, and every other type yields null.
		switch(annotationType.getName().hashCode()) {
			case -1698572814:
				return ((T) VIEWER_SETTING);
		}
		return null;
	}
	
	/**
	 * 是否创建了{@link SearchResultViewerAspect}实例
	 * @return 是否实例
	 */
	public static boolean hasAspect() {
		return (INSTANCE != null);
	}
	
	/**
	 * 创建AnnotationReader的实例
	 * @param viewer 目标Viewer
	 * @return AnnotationReader的实例
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.SearchResultViewer")
	AnnotationReader createAnnotationProvider(SearchResultViewer viewer) {
		// Each reader delegates to the static annotationOf, so every viewer gets the same
		// VIEWER_SETTING object.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annClass) {
			    return annotationOf(annClass);
			}
		};
	}

	/**
	 * 创建InjectViewListener的实例
	 * @param viewer 目标Viewer
	 * @return InjectViewListener的实例
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.SearchResultViewer")
	InjectViewListener createInjectViewListener(final SearchResultViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// The viewer's content view must already exist; each field is filled by id lookup
				// inside it through a fresh ViewFinder.
				ViewFinder mapbarFinder = new ViewFinder(viewer.getContentView());
			    viewer.filterView = mapbarFinder.findViewById(R.id.filter_view, 0);
			    viewer.searchListParent = (ViewGroup) mapbarFinder.findViewById(R.id.search_list_parent, 0);
			    viewer.normalTitleParent = mapbarFinder.findViewById(R.id.normal_title_parent, 0);
			    viewer.searchTerminal = mapbarFinder.findViewById(R.id.search_terminal, 0);
			    viewer.llSearchTerminal = mapbarFinder.findViewById(R.id.ll_search_terminal, 0);
			    viewer.searchTitle = mapbarFinder.findViewById(R.id.search_title, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder mapbarFinder = new ViewFinder(viewer.getContentView());{
					// Only sub-viewers that are already set are bound, each to the view with its
					// matching id; the three handled are noneView, normalTitle and pageTitle, so
					// pageTitleBar and the panel viewers are not bound here.
					if (viewer.noneView != null) {
						View subView = mapbarFinder.findViewById(R.id.none_view, 0);
						viewer.noneView.useByAssignment(viewer, subView);
					}
					if(viewer.normalTitle != null){
						View subView = mapbarFinder.findViewById(R.id.normal_title, 0);
						viewer.normalTitle.useByAssignment(viewer, subView);
					}
					if(viewer.pageTitle != null){
						View subView = mapbarFinder.findViewById(R.id.page_title, 0);
						viewer.pageTitle.useByAssignment(viewer, subView);
					}
				}
			}
		};
	}
	
	/**
	 * SearchResultViewer创建时，初始化子Viewer并注册事件
	 * @param aspectThis 连接点
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.search.SearchResultViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint aspectThis) {
		// Runs after each SearchResultViewer constructor, so any sub-viewer the constructor
		// already assigned is kept and only null fields receive defaults.
		SearchResultViewer viewer = (SearchResultViewer)aspectThis.getThis();
		if (viewer.noneView == null) {
			viewer.noneView = new SearchNoneViewer();
		}
		if (viewer.resultPanel == null) {
			viewer.resultPanel = new SearchResultListViewer();
		}
		if (viewer.mapViewer == null) {
			// The map, location and compass viewers are first fetched from BasicManager by class,
			// and are created and put there only when that lookup returns null; the other
			// sub-viewers are created for each viewer.
			viewer.mapViewer = basicManager.getViewer(AnnotationPanelViewer.class);
			if (viewer.mapViewer == null) {
				viewer.mapViewer = new AnnotationPanelViewer();
				basicManager.putViewer(viewer.mapViewer);
			}
		}
		if (viewer.topViewer == null) {
			viewer.topViewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (viewer.topViewer == null) {
				viewer.topViewer = new MapLocationIconViewer();
				basicManager.putViewer(viewer.topViewer);
			}
		}
		if (viewer.bottomViewer == null) {
			viewer.bottomViewer = basicManager.getViewer(MapCompassIconViewer.class);
			if (viewer.bottomViewer == null) {
				viewer.bottomViewer = new MapCompassIconViewer();
				basicManager.putViewer(viewer.bottomViewer);
			}
		}
		if (viewer.normalTitle == null) {
			viewer.normalTitle = new TitleViewer();
		}
		if (viewer.pageTitle == null) {
			viewer.pageTitle = new TitleSearchViewer();
		}
		if (viewer.pageTitleBar == null) {
			viewer.pageTitleBar = new TitleSearchViewer();
		}
		// Registers a receiver bound to this viewer that calls refreshViewersLayout for the map
		// annotation panel operation event; the trigger has no page mappings and a receive flag of
		// 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<SearchResultViewer>(
											(SearchResultViewer)aspectThis.getThis()) {

			@Override
			protected void doInvoke(SearchResultViewer key) {
				key.refreshViewersLayout();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return SearchResultEventTrigger.class;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_map_annotation_panel_operation};
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
			
		});
	}
	
	/**
	 * These static finals are initialized after the static block, in textual order; init does not
	 * read them, and onViewerCreated reads them only after class initialization has finished.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	// Marker types returned from annotationType().
	@interface SearchResultViewerSetting {
	}
	/**
	 * Marker annotation types, with no members, that the setting and trigger objects above return
	 * from annotationType.
	 */
	@interface SearchResultEventTrigger {
	}
}

/*
 * Hooks annotation lookup and view wiring into SearchNearbyViewer through AspectJ. After each
 * SearchNearbyViewer constructor finishes, initSubViewers fills any child-viewer field still null
 * with a new instance. Later, the mixed-in InjectViewListener finds views in the viewer's content
 * view and hands each non-null child its view. The mixed-in AnnotationReader answers annotation
 * queries from one fixed ViewerSetting. The aspect singleton is built in the static initializer,
 * and getInstance throws NoAspectBoundException with any error caught there as its cause.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.ScrollView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class SearchNearbyViewerAspect {

	/**
	 * Fixed ViewerSetting returned in place of a reflected annotation. It lists two layout
	 * resource ids, empty layout and class arrays, and zero for flag and cacheData.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_search_nearby,R.layout.lay_land_search_nearby};
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			// Reports the nested marker annotation as its type, so callers checking
			// annotationType() see SearchNearbyViewerSetting rather than ViewerSetting.
			return SearchNearbyViewerSetting.class;
		}

		@Override
		public int cacheData() {
			return 0;
		}
		
	};
	
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Stays null if the static initializer's construction throws, which is what isCreated and
	 * getInstance test.
	 */
	public static SearchNearbyViewerAspect instance = null;
	/**
	 * Holds the Throwable caught during class initialization, later passed as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;
	
	private static void createInstance() {
		instance = new SearchNearbyViewerAspect();
	}

	public static SearchNearbyViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.search.SearchNearbyViewerAspect", 
					initError);
		}
		return instance;
	}
	
	// Only the annotation type whose class-name hash matches gets the viewer setting.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass){
		// Every other annotation class yields null, so this one setting is the only annotation the
		// viewer reports.
		if(annoClass.getName().hashCode() != -1698572814){
			return null;
		}
		// The same shared instance is returned on every matching call.
		return (T) com.ellaza.android.viewer.search.SearchNearbyViewerAspect.viewerSetting;
	}
	public static boolean isCreated() {
		return instance != null;
	}

	static {
		// Runs once at class load; a failure is caught rather than propagated, so later callers
		// see it through getInstance instead of a class-initialization error.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Mixes AnnotationReader into SearchNearbyViewer; each getAnnotation call is routed to
	 * findAnnotation, so the answer depends only on the requested class, never on the viewer
	 * instance.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.SearchNearbyViewer")
	AnnotationReader provideAnnotationHolder(SearchNearbyViewer o){
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annType) {
				return com.ellaza.android.viewer.search.SearchNearbyViewerAspect.findAnnotation(annType);
			}
		};
	}
	
	/**
	 * Mixes InjectViewListener into SearchNearbyViewer; the captured viewer lets both methods
	 * build a fresh ViewFinder over viewer.getContentView() each time they run.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.SearchNearbyViewer")
	InjectViewListener provideInjectViewListener(final SearchNearbyViewer viewer){
		return new InjectViewListener(){

			
			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The cast throws ClassCastException if the view found for grid_container is not a
				// ScrollView.
				viewer.gridContainer = (ScrollView) viewFinder.findViewById(R.id.grid_container, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Each child is bound only if its field is non-null, pairing it with the view of
				// the matching id and the parent viewer.
				if (viewer.titleViewer != null) {
					View page_title = viewFinder.findViewById(R.id.page_title, 0);
					viewer.titleViewer.useByAssignment(viewer,page_title);
				}
				if (viewer.gridViewer != null) {
					View view_nearby_grad = viewFinder.findViewById(R.id.view_nearby_grad, 0);
					viewer.gridViewer.useByAssignment(viewer,view_nearby_grad);
				}
				if (viewer.foodFunc != null) {
					View food_func = viewFinder.findViewById(R.id.food_func, 0);
					viewer.foodFunc.useByAssignment(viewer,food_func);
				}
				if (viewer.hotelFunc != null) {
					View hotel_func = viewFinder.findViewById(R.id.hotel_func, 0);
					viewer.hotelFunc.useByAssignment(viewer,hotel_func);
				}
				if (viewer.funnyFunc != null) {
					View funny_func = viewFinder.findViewById(R.id.funny_func, 0);
					viewer.funnyFunc.useByAssignment(viewer,funny_func);
				}
				if (viewer.trafficFunc != null) {
					View traffic_func = viewFinder.findViewById(R.id.traffic_func, 0);
					viewer.trafficFunc.useByAssignment(viewer,traffic_func);
				}
				if (viewer.serverFunc != null) {
					View server_func = viewFinder.findViewById(R.id.server_func, 0);
					viewer.serverFunc.useByAssignment(viewer,server_func);
				}
				if (viewer.suggestViewer != null) {
					View v_sugget = viewFinder.findViewById(R.id.v_sugget, 0);
					viewer.suggestViewer.useByAssignment(viewer,v_sugget);
				}
			}
		};
	}	

	/**
	 * Runs after the constructor body, so fields the constructor already set are kept. For
	 * example, if it assigned titleViewer, only the other eight fields receive new objects.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.search.SearchNearbyViewer.new(..))")
	public void initSubViewers(org.aspectj.lang.JoinPoint ctx) {
		SearchNearbyViewer searchNearbyViewer = (SearchNearbyViewer) ctx.getThis();
		if (searchNearbyViewer.titleViewer == null) {
			searchNearbyViewer.titleViewer = new TitleViewer();
		}
		if (searchNearbyViewer.searchBar == null) {
			searchNearbyViewer.searchBar = new TitleSearchViewer();
		}
		if (searchNearbyViewer.gridViewer == null) {
			searchNearbyViewer.gridViewer = new SearchResultGridViewer();
		}
		if (searchNearbyViewer.foodFunc == null) {
			// The five function entries each get their own DrawableGradViewer instance, never a
			// shared one.
			searchNearbyViewer.foodFunc = new DrawableGradViewer();
		}
		if (searchNearbyViewer.hotelFunc == null) {
			searchNearbyViewer.hotelFunc = new DrawableGradViewer();
		}
		if (searchNearbyViewer.funnyFunc == null) {
			searchNearbyViewer.funnyFunc = new DrawableGradViewer();
		}
		if (searchNearbyViewer.trafficFunc == null) {
			searchNearbyViewer.trafficFunc = new DrawableGradViewer();
		}
		if (searchNearbyViewer.serverFunc == null) {
			searchNearbyViewer.serverFunc = new DrawableGradViewer();
		}
		if (searchNearbyViewer.suggestViewer == null) {
			searchNearbyViewer.suggestViewer = new SuggestListViewer();
		}
				
	}

	// Marker types returned from annotationType().
	@interface SearchNearbyViewerSetting {
	}
}

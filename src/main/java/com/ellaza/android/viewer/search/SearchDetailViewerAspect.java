/*
 * Gives SearchDetailViewer its viewer settings, view binding and default sub-viewers through
 * AspectJ. One aspect instance is created when the class loads, and aspectOf hands it out. The
 * annotation mixin answers lookups from the shared ViewerSetting. The inject-view mixin binds
 * layout views and sub-viewers from the viewer's content view. The after-constructor advice fills
 * any null sub-viewer fields, so they exist by the time injectViewToSubViewer binds them; a
 * sub-viewer still null at that point is skipped.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchDetailViewerAspect {
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Settings object handed out by getAnnotation: two layout resources for the detail page, and
	 * every other member returns an empty array or zero.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		
		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_search_detail, R.layout.lay_land_search_detail, };
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return SearchDetailViewerAnnotation.class;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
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
		public Layout[] layouts() {
			return new Layout[0];
		}

	};

	
	  /**
	   * Set once by the static initializer; it stays null only if postClinit threw, which is how
	   * hasAspect and aspectOf detect a failed start.
	   */
	  public static SearchDetailViewerAspect instance = null;
	  
	  /**
	   * Kept so aspectOf can attach the real cause to the NoAspectBoundException it throws later.
	   */
	  private static Throwable initFailureCause;
	  
	  static {
	    // Catching Throwable keeps class loading from failing here, and the failure shows up at
	    // the first aspectOf call instead.
	    try {
	      postClinit();
	    }
	    catch (Throwable th) {
	      initFailureCause = th;
	    }
	  }
	  
	  private static void postClinit() {
	    instance = new com.ellaza.android.viewer.search.SearchDetailViewerAspect();
	  }
	  
	  /**
	   * Returns the single shared instance; callers get NoAspectBoundException, carrying
	   * initFailureCause, if static initialization failed.
	   */
	  public static SearchDetailViewerAspect aspectOf() {
	    if (instance == null) {
	      throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchDetailViewerAspect",
	        initFailureCause);
	    }
	    return instance;
	  }
	  
	  public static boolean hasAspect() {
	    return instance != null;
	  }
	  
	  /**
	   * Every call builds a new reader, but all readers delegate to the same static getAnnotation,
	   * so they give identical answers; the viewer argument is not used.
	   */
	  @DeclareMixin("com.ellaza.android.viewer.search.SearchDetailViewer")
	  AnnotationReader createAnnotationProvider(final SearchDetailViewer viewer) {
	    return new AnnotationReader() {
	      @Override
	      public <T extends Annotation> T getAnnotation(final Class<T> clazz) {
	        return SearchDetailViewerAspect.getAnnotation(clazz);
	      }
	    };
	  }

	   /**
	    * The listener closes over the given viewer, so each viewer gets a listener that writes
	    * only into its own fields.
	    */
	   @DeclareMixin("com.ellaza.android.viewer.search.SearchDetailViewer")
	   InjectViewListener createInjectViewListener(final SearchDetailViewer viewer) {
	    return new InjectViewListener() {
	   	  @Override
	   	  public void injectView() {
	   		  // Views are looked up under the viewer's current content view, so this must run
	   		  // after that view exists; each cast throws ClassCastException if the layout uses a
	   		  // different widget type for that id.
	   		  ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
		      //Inject View for page.
		        viewer.photoContainer = (LinearLayout) viewFinder.findViewById(R.id.detail_photo, 0);
			    viewer.gallery = (LinearLayout) viewFinder.findViewById(R.id.id_gallery, 0);
			    viewer.firstDivider = (LinearLayout) viewFinder.findViewById(R.id.search_detail_first_divider, 0);
			    viewer.nullText = (TextView) viewFinder.findViewById(R.id.detail_null, 0);
			    viewer.seeMapButton = (TextView) viewFinder.findViewById(R.id.search_detail_see_map, 0);
			    viewer.nearbyButton = (TextView) viewFinder.findViewById(R.id.search_detail_nearby, 0);
			    viewer.favoriteButton = (TextView) viewFinder.findViewById(R.id.search_detail_favorite, 0);
	   	  }   
	   	  @Override
	   	  public void injectViewToSubViewer() {
	   		  // Each sub-viewer that is not null takes the view found under its id, with this
	   		  // viewer passed as the owner; a null sub-viewer is skipped and its id is never
	   		  // looked up.
	   		  ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
	   		  //Inject View for title
	   		  if(viewer.titleViewer != null) {
	   			  View view = viewFinder.findViewById(R.id.page_title, 0);
		   	      viewer.titleViewer.useByAssignment(viewer, view);
	   		  }
	   		  //Inject View for bottom guide
	   		  if(viewer.bottomGuide != null) {
	   			  View view = viewFinder.findViewById(R.id.lay_search_center_nearby1, 0);
		   	      viewer.bottomGuide.useByAssignment(viewer, view);
	   		  }
	   		  //Inject View for detail address
	   		  if(viewer.detailAddress != null) {
	   			  View view = viewFinder.findViewById(R.id.detail_address, 0);
		   	      viewer.detailAddress.useByAssignment(viewer, view);
	   		  }
	   		  //Inject View for poi summary
	   		  if(viewer.poiSummary != null) {
	   			  View view = viewFinder.findViewById(R.id.poi_summary, 0);
		   	      viewer.poiSummary.useByAssignment(viewer, view);
	   		  }
	   		  //Inject View for detail text
	   		  if(viewer.detailText != null) {
	   			  View view = viewFinder.findViewById(R.id.detail_text, 0);
		   	      viewer.detailText.useByAssignment(viewer, view);
	   		  }
	   		  //Inject View for bottom function guide
	   		  if(viewer.bottomFuncGuide != null) {
	   			  View view = viewFinder.findViewById(R.id.lay_search_bottom_func, 0);
		   	      viewer.bottomFuncGuide.useByAssignment(viewer, view);
	   		  }

	   	  }
	   	};
	   }
		
	   /**
	    * Runs after any SearchDetailViewer constructor finishes, and getThis() is the new viewer.
	    * Only null fields are filled, so values set by a constructor are kept. detailAddress and
	    * detailText get separate SearchDetailText objects, and bottomGuide and bottomFuncGuide get
	    * separate BottomGuideViewer objects.
	    */
	   @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.search.SearchDetailViewer.new(..))")
	   public void initSubViewers(JoinPoint joinPoint) {
	   	SearchDetailViewer viewer = (SearchDetailViewer) joinPoint.getThis();
	   	
	   	//Dialog viewer
	   	if (viewer.layDialog == null) {
	   		viewer.layDialog = new LayDialogViewer();
		}
	   	
	   	//title viewer
	   	if (viewer.titleViewer == null) {
	   		viewer.titleViewer = new TitleViewer();
		}
	   	
	   	//Bottom guide viewer
	   	if (viewer.bottomGuide == null) {
	   		viewer.bottomGuide = new BottomGuideViewer();
		}
	   	
	   	//Detail address Text viewer
	   	if (viewer.detailAddress == null) {
	   		viewer.detailAddress = new SearchDetailText();
		}
	   	
	   	//POI summary viewer
	   	if (viewer.poiSummary == null) {
	   		viewer.poiSummary = new PoiSummaryViewer();
		}
	   	
	   	//Detail text viewer
	   	if (viewer.detailText == null) {
	   		viewer.detailText = new SearchDetailText();
		}
	   	
	   	//Bottom function guide viewer
	   	if (viewer.bottomFuncGuide == null) {
	   		viewer.bottomFuncGuide = new BottomGuideViewer();
		}
	  	
	   	// The panel viewer is shared through basicManager's registry: the first viewer registers a
	   	// new one, and later viewers reuse that same instance.
	   	if (viewer.pageViewer == null) {
			// 复用已登记的面板 viewer，没有则新建并登记
			AnnotationPanelViewer _pageViewer = basicManager.getViewer(AnnotationPanelViewer.class);
			if (_pageViewer == null) {
				_pageViewer = new AnnotationPanelViewer();
				basicManager.putViewer(_pageViewer);
			}
			viewer.pageViewer = _pageViewer;
		}
		
	   }
	   
	   
	   /**
	    * Compares the hash of the requested annotation class name with a fixed value. On a match
	    * it returns setting as the requested type through an unchecked cast; for any other class
	    * it returns null.
	    */
	   @SuppressWarnings("unchecked")
		public static  <T extends Annotation> T getAnnotation(
				final Class<T> clazz) {
			String name = clazz.getName();
			// 按注解类名的哈希值匹配，仅提供本切面的 ViewerSetting
			if (name.hashCode() != -1698572814) {
				return null;
			}
			return (T) setting;
		}

	// Marker types returned from annotationType().
	@interface SearchDetailViewerAnnotation {
	}
}

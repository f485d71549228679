/*
 * A single-instance aspect that gives LocationCourierDetailViewer its viewer setting, fills its
 * fields and sets up its sub-viewers. It follows the same pattern as the data-storage aspect.
 * injectView assigns three TextViews by id from the content view. injectViewToSubViewer binds each
 * non-null sub-viewer to its own container view. initViewFields runs after construction and fills
 * any missing sub-viewer with a default: a TitleViewer, a SearchDetailText, two BottomGuideViewers
 * and five SimpleItemViewers, so all nine are in place before binding. aspectOf() depends on
 * createInstance having succeeded in the static initializer.
 */
package com.ellaza.android.viewer;

import android.view.View;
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
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.SearchDetailText;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class LocationCourierDetailViewerAspect{
	// ViewerSetting构造
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		public int cacheData() {

			return 0;
		}

		public int flag() {

			return 0;
		}

		public Class[] layoutClasses() {

			return new Class[] {

			};
		}

		public Layout[] layouts() {

			return new Layout[] {

			};
		}

		public int[] layoutIds() {

			return new int[] { R.layout.lay_location_courier_detail,
					R.layout.lay_land_location_courier_detail };
		}

		public Class<? extends Annotation> annotationType() {

			return LocationCourierDetailSetting.class;
		}

	};



/**
 * Returns the instance built at class load, or throws NoAspectBoundException with the saved
 * failure cause if construction failed.
 */
public static LocationCourierDetailViewerAspect aspectOf(){

if(LocationCourierDetailViewerAspect.ajc$perSingletonInstance==null){
throw new NoAspectBoundException("com.ellaza.android.viewer.LocationCourierDetailViewerAspect",LocationCourierDetailViewerAspect.ajc$initFailureCause);
}
return LocationCourierDetailViewerAspect.ajc$perSingletonInstance;
}

public static boolean hasAspect(){

return LocationCourierDetailViewerAspect.ajc$perSingletonInstance!=null;
}



public LocationCourierDetailViewerAspect(){        }

@DeclareMixin("com.ellaza.android.viewer.LocationCourierDetailViewer")

AnnotationReader createAnnotationProvider(LocationCourierDetailViewer target) {

        // Ignores target and answers through findAnnotation, so all viewers share one setting
        // object.
        AnnotationReader annotationProvider = new AnnotationReader() {

            public <T extends Annotation> T getAnnotation(Class<T> clazz) {

                return LocationCourierDetailViewerAspect.findAnnotation(clazz);

            }

        };



        return annotationProvider;

    }



@DeclareMixin("com.ellaza.android.viewer.LocationCourierDetailViewer")

    InjectViewListener createViewInjector(final LocationCourierDetailViewer target) {

        InjectViewListener viewInjecto = new InjectViewListener() {

            // Looks up the detail, collect and share text views in the viewer's content view, so
            // the content view must already be set.
            public void injectView() {
                    ViewFinder finder = new ViewFinder(target.getContentView());
                    target.courierDetailText = (TextView) finder.findViewById(R.id.location_courier_detail,0);
                    target.courierCollectText = (TextView) finder.findViewById(R.id.location_courier_collect,0);
                    target.courierShareText = (TextView) finder.findViewById(R.id.location_courier_share,0);
            }

            public void injectViewToSubViewer() {

                    // Each sub-viewer is bound to the container view found by its own id, with the
                    // viewer passed as owner.
                    ViewFinder finder =  new ViewFinder(target.getContentView());

                    // The null checks skip a sub-viewer that is still unset; after initViewFields
                    // none of the nine are null.
                    if(target.titleViewer != null) {

                        View titleFinder =  finder.findViewById(R.id.page_title,0);

                        target.titleViewer.useByAssignment(target,titleFinder);

                    }

                    if(target.addressViewer != null) {

                        View addressFinder =  finder.findViewById(R.id.detail_address,0);

                        target.addressViewer.useByAssignment(target,addressFinder);

                    }

                    // The center and bottom guide sub-viewers are both BottomGuideViewer by
                    // default but bind to different containers.
                    if(target.centerGuideViewer != null) {

                        View centerGuideFinder =  finder.findViewById(R.id.lay_location_center_nearby1,0);

                        target.centerGuideViewer.useByAssignment(target,centerGuideFinder);

                    }

                    if(target.bottomGuideViewer != null) {

                        View bottomGuideFinder =  finder.findViewById(R.id.lay_location_bottom_func,0);

                        target.bottomGuideViewer.useByAssignment(target,bottomGuideFinder);

                    }

                    // The nearby, path-planning, hotel, shortcut and error sub-viewers are all
                    // SimpleItemViewer by default, each bound to its own container id.
                    if(target.detailNearbyViewer != null) {

                        View detailNearbyFinder =  finder.findViewById(R.id.location_detail_nearby,0);

                        target.detailNearbyViewer.useByAssignment(target,detailNearbyFinder);

                    }

                    if(target.pathPlanningViewer != null) {

                        View pathPlanningFinder =  finder.findViewById(R.id.location_path_planning,0);

                        target.pathPlanningViewer.useByAssignment(target,pathPlanningFinder);

                    }

                    if(target.hotelViewer != null) {

                        View hotelFinder =  finder.findViewById(R.id.location_detail_hotel,0);

                        target.hotelViewer.useByAssignment(target,hotelFinder);

                    }

                    if(target.desktopShortcutViewer != null) {

                        View desktopShortcutFinder =  finder.findViewById(R.id.location_desktop_shortcut,0);

                        target.desktopShortcutViewer.useByAssignment(target,desktopShortcutFinder);

                    }

                    if(target.errorViewer != null) {

                        View errorFinder =  finder.findViewById(R.id.location_error,0);

                        target.errorViewer.useByAssignment(target,errorFinder);

                    }

            }

        };



        return viewInjecto;

    }



/**
 * Runs after each LocationCourierDetailViewer constructor, so field initializers set in the viewer
 * take precedence over these defaults.
 */
@After("initialization(com.ellaza.android.viewer.LocationCourierDetailViewer.new(..))")

public void initViewFields(JoinPoint thisJoinPoint){   

// autoInit 

    LocationCourierDetailViewer target = (LocationCourierDetailViewer) thisJoinPoint.getThis();

    // Defaults are created only where the field is still null, so a sub-viewer already assigned in
    // the viewer is kept.
    if(target.titleViewer == null) {

        target.titleViewer =  new TitleViewer();

    }

    if(target.addressViewer == null) {

        target.addressViewer =  new SearchDetailText();

    }

    // Two separate BottomGuideViewer instances are created, one for each guide container.
    if(target.centerGuideViewer == null) {

        target.centerGuideViewer =  new BottomGuideViewer();

    }

    if(target.bottomGuideViewer == null) {

        target.bottomGuideViewer =  new BottomGuideViewer();

    }

    if(target.detailNearbyViewer == null) {

        target.detailNearbyViewer =  new SimpleItemViewer();

    }

    if(target.pathPlanningViewer == null) {

        target.pathPlanningViewer =  new SimpleItemViewer();

    }

    if(target.hotelViewer == null) {

        target.hotelViewer =  new SimpleItemViewer();

    }

    if(target.desktopShortcutViewer == null) {

        target.desktopShortcutViewer =  new SimpleItemViewer();

    }

    if(target.errorViewer == null) {

        target.errorViewer =  new SimpleItemViewer();

    }

 } 

    private static Throwable ajc$initFailureCause;

    public static LocationCourierDetailViewerAspect ajc$perSingletonInstance;

    /**
     * Catches any Throwable so class loading does not fail; aspectOf() reports the saved cause
     * later.
     */
    private static void createInstance() {

        try {

            LocationCourierDetailViewerAspect.ajc$perSingletonInstance = new LocationCourierDetailViewerAspect();

        } catch (Throwable e) {

            LocationCourierDetailViewerAspect.ajc$initFailureCause = e;

        }

    }



	/**
	 * Uses the same fixed name hash as the data-storage aspect, so both aspects answer the same
	 * requested type; any other type gets null.
	 */
	public static<T extends Annotation> T findAnnotation(Class<T> annotationType) {
        if (annotationType.getName().hashCode() == -1698572814) {
            return (T) viewerSetting;
        }
		return null;
	}

	 /**
	  * Initialized before the static block below, since static initializers run in textual order.
	  */
	 private static final BasicManager basicManager = BasicManager.getInstance(); 
	 private static final EventManager eventManager =  EventManager.getInstance(); 
	 private static final BackStackManager backStackManager = BackStackManager.getInstance();
	 static{
		 createInstance();
	 }
    


	



	


	// Marker types returned from annotationType().
	@interface LocationCourierDetailSetting {
	}
}

/*
 * Binds ViolationCarListViewer to the event and view framework through AspectJ. After each viewer
 * constructor runs, registerEventListeners creates any missing title and dialog sub-viewers. It
 * then stores five receivers in the shared EventManager, so add or modify success refreshes the
 * list, and error or load-finished events reach their callbacks. The AnnotationReader mixin serves
 * the fixed violationCarListSetting, and the InjectViewListener mixin assigns twelve view fields
 * and hands the title view to titleViewer; both depend on the singleton built in the static block.
 */
package com.ellaza.android.viewer.violation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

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
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * provides the method of invoking viewer setting
 * 1. ViolationCarListViewer by @ViolationCarListSetting
 */
@org.aspectj.lang.annotation.Aspect
public class ViolationCarListViewerAspect {

    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Annotation object built in code: zero cacheData and flag, empty layouts and layoutClasses,
     * and two layout ids.
     */
    public static final ViewerSetting violationCarListSetting = new ViewerSetting() {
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
        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }
        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_violation_carlist,R.layout.lay_land_violation_carlist,
            };
        }
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViolationCarListSetting.class;
        }
    };

    /**
     * Set once by the static block and left null if construction threw.
     */
    public static  ViolationCarListViewerAspect instance = null;

    /**
     * Passed to NoAspectBoundException as the cause when getInstance finds no instance.
     */
    private static Throwable initError;

    static {
        // Catching every Throwable keeps class loading going; a failure shows up only later,
        // through getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static ViolationCarListViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.violation.ViolationCarListViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Lets callers check for the instance without the exception that getInstance would throw.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new ViolationCarListViewerAspect();
    }

    /**
     * Returns violationCarListSetting only when the name hash of the requested class equals the
     * fixed constant, and null for every other request. AddCarViewerAspect and
     * ProvinceSelectPopupViewerAspect compare against the same constant.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoCls){
        switch (annoCls.getName().hashCode()) {
            case  -1698572814:
                return (T) violationCarListSetting;
        }
        return null;
    }

    /**
     * After-advice on every ViolationCarListViewer constructor; sub-viewers already assigned
     * during construction are left in place.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.violation.ViolationCarListViewer.new(..))")
    public void registerEventListeners(final org.aspectj.lang.JoinPoint context) {
        final ViolationCarListViewer viewer = (ViolationCarListViewer) context.getThis() ;
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if ( viewer.layDialogViewer == null) {
            viewer.layDialogViewer =  new LayDialogViewer();
        }
        		// This trigger lists two ids, so both the add-ok and modify-ok events call
        		// refreshCarList.
        		eventManager.storeMonitorEvent(new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) context.getThis()) {
			 @Override
			protected void doInvoke(ViolationCarListViewer target) {
				target.refreshCarList();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return AddModifyCarOkEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_add_car_ok,R.id.event_modify_car_ok
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		// Each receiver is built from context.getThis(), the viewer just constructed, so its
		// callback reaches that instance; every trigger uses receiveFlag 0 and an empty page
		// array.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) context.getThis()) {
			 @Override
			protected void doInvoke(ViolationCarListViewer target) {
				target.onNetworkFailed();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return NetErrorEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_net_error
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		// An add-car error is handled here by onRefreshDone, whereas AddCarViewerAspect maps the
		// same event id to onProgressDismiss.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) context.getThis()) {
			 @Override
			protected void doInvoke(ViolationCarListViewer target) {
				target.onRefreshDone();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return AddCarErrorEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_add_car_error
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		// This id comes from com.ellaza.violation.R, not the app's R class, so it must stay
		// defined in that package.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) context.getThis()) {
			 @Override
			protected void doInvoke(ViolationCarListViewer target) {
				target.onDeleteCarFailed();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return DeleteCarNetErrorEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					com.ellaza.violation.R.id.delete_car_event_net_error
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		// Maps the event_carviolation_get_over id to onViolationLoaded.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) context.getThis()) {
			 @Override
			protected void doInvoke(ViolationCarListViewer target) {
				target.onViolationLoaded();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return CarViolationGetOverEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_carviolation_get_over
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		
    }
    /**
     * The lookup does not depend on the viewer passed in and always goes through findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.violation.ViolationCarListViewer")
    AnnotationReader createAnnotationProvider(final ViolationCarListViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
                return findAnnotation(annoCls);
            }
        };
    }

    /**
     * Both methods look views up in viewer.getContentView(), so the content view must be in place.
     * injectView does no null checks, so ids absent from the inflated layout leave fields null,
     * and a view of another type throws ClassCastException at its cast.
     */
    @DeclareMixin("com.ellaza.android.viewer.violation.ViolationCarListViewer")
    InjectViewListener createInjectViewListener(final ViolationCarListViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.connectionIcon = (ImageView) finder.findViewById(R.id.iv_connection_info, 0) ;
                viewer.connectionText = (TextView) finder.findViewById(R.id.tv_connection_info, 0) ;
                // refreshLayout and viewPager are cast to androidx classes, so the layout must use
                // those exact widget types for the casts to hold.
                viewer.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipe_violation_list, 0) ;
                viewer.violationListView = (ListView) finder.findViewById(R.id.lv_violation_info_list, 0) ;
                viewer.viewPager = (ViewPager) finder.findViewById(R.id.viewpager, 0) ;
                viewer.noViolationLayout = (LinearLayout) finder.findViewById(R.id.ll_car_no_violation, 0) ;
                // The last six fields are plain View, so no cast can fail for them.
                viewer.addCarLandView = finder.findViewById(R.id.tv_violation_add_car_land, 0) ;
                viewer.editCarLandView = finder.findViewById(R.id.tv_violation_edit_car_land, 0) ;
                viewer.singleCarLandView = finder.findViewById(R.id.view_single_car_land, 0) ;
                viewer.carListLandView = finder.findViewById(R.id.view_carlist_land, 0) ;
                viewer.switchLeftView = finder.findViewById(R.id.panel_switch_vertical_image_left, 0) ;
                viewer.switchRightView = finder.findViewById(R.id.panel_switch_vertical_image_right, 0) ;
            }
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.title_violation_carlist, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

	// Marker types returned from annotationType().
	@interface ViolationCarListSetting {
	}
	@interface AddModifyCarOkEvent {
	}
	@interface NetErrorEvent {
	}
	@interface AddCarErrorEvent {
	}
	@interface DeleteCarNetErrorEvent {
	}
	@interface CarViolationGetOverEvent {
	}
}

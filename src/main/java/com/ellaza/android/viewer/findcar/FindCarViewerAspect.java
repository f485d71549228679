/*
 * Supplies FindCarViewer's wiring as an AspectJ aspect whose single instance is created in the
 * static initializer. After a FindCarViewer is constructed, onViewerConstructed fills missing
 * sub-viewers, reusing the four map icon viewers cached in BasicManager. It then registers three
 * receivers with EventManager that map the find-my-car success, error and fail events to
 * showSuccessState, showErrorState and showLogoutState. Two mixin factories give the viewer an
 * annotation reader that answers with a fixed ViewerSetting, and a view injector that finds layout
 * views by id, assigns them to the viewer's fields and routes both button clicks to its onClick.
 */
package com.ellaza.android.viewer.findcar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FindCarViewerAspect {

	public static FindCarViewerAspect instance = null;

	/**
	 * Returns the instance built by the static initializer. If building it threw, every call
	 * throws NoAspectBoundException carrying that cause.
	 */
	public static FindCarViewerAspect getInstance() {
		if (instance != null) {
			return instance;
		}
        throw new NoAspectBoundException(
                "com.ellaza.android.viewer.findcar.FindCarViewerAspect", initError);
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.find_car_layout, 0 };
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
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
	};

	/**
	 * Looks up an annotation by the hash code of its type's class name. The single case returns
	 * viewerSetting; a type whose name hashes to any other value gets null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		String name = annoType.getName();
		switch (name.hashCode()) { 
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	} 
	/**
	 * Registry from which onViewerConstructed reuses map icon viewers by class.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static void createInstance() {
		instance = new FindCarViewerAspect();
	}

	/**
	 * Holds the failure from the static initializer, which getInstance later passes to
	 * NoAspectBoundException.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing; the error surfaces only when
		// getInstance is called.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	
	/**
	 * Reader installed into FindCarViewer. It answers every lookup through findAnnotation,
	 * whichever viewer it serves.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.findcar.FindCarViewer")
    AnnotationReader createAnnotationProvider(final FindCarViewer viewer) {
        return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return FindCarViewerAspect.findAnnotation(type);
			}
        };
    }
	
	
	
	@DeclareMixin(value = "com.ellaza.android.viewer.findcar.FindCarViewer")
	InjectViewListener createInjectListener(final FindCarViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				// Click listeners are set only on buttons found in the layout. Both forward to
				// viewer.onClick, which tells them apart by id.
				View getPositionView = finder.findViewById(R.id.get_car_position_bt, 0);
				if (getPositionView != null) {
					getPositionView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View startPositionView = finder.findViewById(R.id.start_find_car_position_bt, 0);
				if (startPositionView != null) {
					startPositionView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}

				// Assigns each @FieldId field of the viewer from the content view; each cast
				// expects the found view to be of that widget type.
				viewer.handleBar = (LinearLayout) finder.findViewById(R.id.bottom_find_car_handle_bar, 0);
				viewer.updateDateText = (TextView) finder.findViewById(R.id.car_update_date_tv, 0);
				viewer.caringLayout = (LinearLayout) finder.findViewById(R.id.msg_find_caring, 0);
				viewer.errorLayout = (LinearLayout) finder.findViewById(R.id.msg_find_car_error, 0);
				viewer.successLayout = (LinearLayout) finder.findViewById(R.id.msg_find_car_success, 0);
				viewer.poiNameText = (TextView) finder.findViewById(R.id.car_poi_name_tv, 0);
				viewer.poiAddressText = (TextView) finder.findViewById(R.id.car_poi_address_tv, 0);
				viewer.errorMsgText = (TextView) finder.findViewById(R.id.find_car_error_msg_tv, 0);
				viewer.getPositionButton = (TextView) finder.findViewById(R.id.get_car_position_bt, 0);
				viewer.startPositionButton = (TextView) finder.findViewById(R.id.start_find_car_position_bt, 0);

			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// onViewerConstructed creates a TitleViewer whenever none is set, so after
				// construction this check passes and the title is bound to the page_title view.
				if(null!=viewer.titleViewer){
					View v = finder.findViewById(R.id.page_title, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
			}
		};
	}
	/**
	 * Receives a join point whose this is the newly constructed FindCarViewer.
	 */
	@After("initialization(com.ellaza.android.viewer.findcar.FindCarViewer.new(..))")
	public void onViewerConstructed(JoinPoint joinPoint) {
		FindCarViewer viewer = (FindCarViewer)joinPoint.getThis();
        // Each page gets its own TitleViewer. The four icon viewers below are looked up in
        // BasicManager by class and are created and registered only when absent, so find-car pages
        // reuse one instance of each.
        if (viewer.titleViewer == null) {
        	viewer.titleViewer = new TitleViewer();
        }
        if (viewer.trafficSwitchViewer == null) {
        	MapTrafficSwitchIconViewer panel = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
            if (panel == null) {
            	panel = new MapTrafficSwitchIconViewer();
            	basicManager.putViewer(panel);
            }
            viewer.trafficSwitchViewer = panel;
        }
        if (viewer.locationIconViewer == null) {
        	MapLocationIconViewer iconViewer = basicManager.getViewer(MapLocationIconViewer.class);
            if (iconViewer == null) {
            	iconViewer = new MapLocationIconViewer();
            	basicManager.putViewer(iconViewer);
            }
            viewer.locationIconViewer = iconViewer;
        }
        if (viewer.plottingScaleViewer == null) {
        	MapPlottingScaleViewer scaleViewer = basicManager.getViewer(MapPlottingScaleViewer.class);
            if (scaleViewer == null) {
            	scaleViewer = new MapPlottingScaleViewer();
            	basicManager.putViewer(scaleViewer);
            }
            viewer.plottingScaleViewer = scaleViewer;
        }
        if (viewer.zoomIconViewer == null) {
        	MapZoomIconViewer zoomViewer = basicManager.getViewer(MapZoomIconViewer.class);
            if (zoomViewer == null) {
            	zoomViewer = new MapZoomIconViewer();
            	basicManager.putViewer(zoomViewer);
            }
            viewer.zoomIconViewer = zoomViewer;
        }
		
		// Store the monitor event
		ViewerEventReceiver<FindCarViewer> successReceiver = //
				new ViewerEventReceiver<FindCarViewer>((FindCarViewer)joinPoint.getThis()) {
					@Override
					protected void doInvoke(FindCarViewer viewer) { 
						viewer.showSuccessState();
					}
				};
		// Hand-built PageTrigger matching the @PageTrigger on showSuccessState: the success event
		// id, no page mappings and receive flag 0.
		PageTrigger triggerStart = new PageTrigger() { 
			@Override
			public Class<? extends Annotation> annotationType() { 
                return getClass(); 
            } 
			@Override
			public int[] value() {
				return new int[] { R.id.event_find_my_car_get_pos_success };
			}
			@Override 
	        public PageMapping[] page() { 
	            return new PageMapping[] {}; 
	        } 
	        @Override 
	        public int receiveFlag() { 
	            return 0; 
	        } 
		};
		// Hands the receiver and its trigger to EventManager; the receiver's doInvoke calls
		// showSuccessState on the wrapped viewer.
		eventManager.storeMonitorEvent(successReceiver, triggerStart);
		
		// Same pattern for the error event, routed to showErrorState.
		ViewerEventReceiver<FindCarViewer> errorReceiver = //
				new ViewerEventReceiver<FindCarViewer>((FindCarViewer)joinPoint.getThis()) {
					@Override
					protected void doInvoke(FindCarViewer viewer) { 
						viewer.showErrorState();
					}
				};
		PageTrigger triggerError = new PageTrigger() { 
			@Override
			public Class<? extends Annotation> annotationType() { 
                return getClass(); 
            } 
			@Override
			public int[] value() {
				return new int[] { R.id.event_find_my_car_get_pos_error };
			}
			@Override 
	        public PageMapping[] page() { 
	            return new PageMapping[] {}; 
	        } 
	        @Override 
	        public int receiveFlag() { 
	            return 0; 
	        } 
		};
		eventManager.storeMonitorEvent(errorReceiver, triggerError);
		
		// Same pattern for the fail event, routed to showLogoutState.
		ViewerEventReceiver<FindCarViewer> logoutReceiver = //
				new ViewerEventReceiver<FindCarViewer>((FindCarViewer)joinPoint.getThis()) {
					@Override
					protected void doInvoke(FindCarViewer viewer) { 
						viewer.showLogoutState();
					}
				};
		PageTrigger triggerLogout = new PageTrigger() { 
			@Override
			public Class<? extends Annotation> annotationType() { 
                return getClass(); 
            } 
			@Override
			public int[] value() {
				return new int[] { R.id.event_find_my_car_get_pos_fail };
			}
			@Override 
	        public PageMapping[] page() { 
	            return new PageMapping[] {}; 
	        } 
	        @Override 
	        public int receiveFlag() { 
	            return 0; 
	        } 
		};
		eventManager.storeMonitorEvent(logoutReceiver, triggerLogout);
	}
}

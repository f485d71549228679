/*
 * AspectJ aspect that supplies TMCSurveyViewer with its layouts, view bindings and event handlers.
 * A single instance is created statically; an init failure is stored and surfaced by getAspect as
 * NoAspectBoundException. Mixins give the viewer an AnnotationReader answering from findAnnotation
 * and an InjectViewListener. That listener binds the date, traffic and image views and attaches
 * the title and warning sub-viewers to their containers. After every constructor,
 * registerReceivers creates missing sub-viewers and registers three receivers: bitmap updates call
 * showSurveyData, an unsupported city calls showUncityState and a lost network calls
 * showNoNetState.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.Monitor;
import com.valmetec.android.anno.PageMapping;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TmcSurveyViewerAspect {
	
	private static final com.ellaza.android.mapbarmap.core.EventManager eventManager = EventManager.getInstance();
	
	private static final com.ellaza.android.mapbarmap.core.BasicManager basicManager = BasicManager.getInstance();
	
	private static final com.ellaza.android.mapbarmap.core.page.BackStackManager backStackManager = BackStackManager
			.getInstance();
	
	public static TmcSurveyViewerAspect instance = null;
	
	/**
	 * Keeps any throwable from static initialisation so getAspect can report it as the cause.
	 */
	private static Throwable initError;
	
	static {
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	private static void initInstance() {
		instance = new TmcSurveyViewerAspect();
	}
	
	public static TmcSurveyViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.TMCSurveyViewerAspect",
					initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	/**
	 * Requested annotation classes are matched by the hashCode of their fully qualified name. One
	 * hash returns layoutSetting and all other classes get null, so a name with a colliding hash
	 * would also receive layoutSetting.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cl) {
		String name = cl.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) layoutSetting;
		default:
			return null;
		}
	}
	
	
	/**
	 * Layout description with two layout ids, lay_tmcsurvey and lay_land_tmcsurvey, no Layout
	 * entries or layout classes, and zero cacheData and flag.
	 */
	public static final ViewerSetting layoutSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return TmcSurveyLayoutSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_tmcsurvey, R.layout.lay_land_tmcsurvey 
					};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {
					 
			};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {
					
			};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};
	
	@DeclareMixin("com.ellaza.android.viewer.TMCSurveyViewer")
	AnnotationReader createAnnotationDelegate(final TMCSurveyViewer viewer) {
		// Stateless reader shared in behaviour by all viewer instances; each lookup goes straight
		// to findAnnotation.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> c) {
				return findAnnotation(c);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.TMCSurveyViewer")
	InjectViewListener createInjectListener(final TMCSurveyViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// A new finder is built on each call from the current content view, so
				// re-injecting after the content view changes rebinds the fields to the new views.
				// The casts throw ClassCastException if a layout uses a different view type for
				// these ids.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.dateView = (TextView) finder.findViewById(R.id.survey_date, 0);
				viewer.trafficView = (TextView) finder.findViewById(R.id.tv_traffic, 0);
				viewer.surveyImage = (ImageView) finder.findViewById(R.id.img_survey, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Both sub-viewers are filled in by registerReceivers after construction. The null
				// checks only skip a sub-viewer that is still unset.
				if (viewer.topTitle != null) {
					// Each sub-viewer receives the container with its own id (survey_top or
					// survey_warning) from this viewer's content view, along with its owning
					// viewer.
					View v = finder.findViewById(R.id.survey_top, 0);
					viewer.topTitle.useByAssignment(viewer, v);
				}
				if (viewer.warningView != null) {
					View v = finder.findViewById(R.id.survey_warning, 0);
					viewer.warningView.useByAssignment(viewer, v);
				}
			}
		};
	}
	
	
	
	/**
	 * Runs after every TMCSurveyViewer constructor. Sub-viewers already assigned by a constructor
	 * are kept.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.TMCSurveyViewer.new(..))")
	public void registerReceivers(final org.aspectj.lang.JoinPoint jp) {
		TMCSurveyViewer viewer = (TMCSurveyViewer) jp.getThis();
		if (viewer.topTitle == null) {
			viewer.topTitle = new TitleViewer();
		}
		if (viewer.warningView == null) {
			viewer.warningView = new HintViewer();
		}
		// Three separate receivers are registered, each paired with its own monitor and event id.
		// They all target the viewer that was just constructed.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCSurveyViewer>((TMCSurveyViewer) jp
				.getThis()) {
			@Override
			protected void doInvoke(TMCSurveyViewer param) {
				param.showSurveyData();
			}
			
		}, new Monitor() {
			@Override
			public int[] value() {
				// A bitmap update event refreshes the shown survey data.
				return new int[] { R.id.update_tmc_bitmap };
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return TmcBitmapUpdateMonitor.class;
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
		
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCSurveyViewer>((TMCSurveyViewer) jp
				.getThis()) {
			@Override
			protected void doInvoke(TMCSurveyViewer param) {
				param.showUncityState();
			}
		}, new Monitor() {
			@Override
			public int[] value() {
				// An unsupported-city event switches the viewer to its unsupported-city state.
				return new int[] { R.id.unsupport_city };
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return UnsupportCityMonitor.class;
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
		
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TMCSurveyViewer>((TMCSurveyViewer) jp
				.getThis()) {
			@Override
			protected void doInvoke(TMCSurveyViewer param) {
				param.showNoNetState();
			}
		}, new Monitor() {
			@Override
			public int[] value() {
				// A network-unlink event switches the viewer to its no-network state.
				return new int[] { R.id.tmc_net_unlink };
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return TmcNetUnlinkMonitor.class;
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
	@interface TmcSurveyLayoutSetting {
	}
	/**
	 * Private marker annotation types returned from the monitors' annotationType(), one per
	 * registered receiver.
	 */
	@interface TmcBitmapUpdateMonitor {
	}
	@interface UnsupportCityMonitor {
	}
	@interface TmcNetUnlinkMonitor {
	}
}

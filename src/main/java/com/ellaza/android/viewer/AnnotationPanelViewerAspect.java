/*
 * Supplies the AspectJ aspect behind AnnotationPanelViewer. It builds one aspect instance during
 * static initialization and returns a fixed ViewerSetting for annotation lookups. Two mixins make
 * the viewer an AnnotationReader and an InjectViewListener. After any AnnotationPanelViewer
 * constructor finishes, onPanelCreated fills each sub viewer field that is still null with a
 * default instance and registers two event receivers with the shared EventManager.
 * injectViewToSubViewer later binds the title, summary and bottom-guide sub viewers to views in
 * the panel's content view, and it skips any of those fields that is still null.
 */
package com.ellaza.android.viewer;

import android.view.View;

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
import com.ellaza.android.viewer.bubble.PoiBubbleViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AnnotationPanelViewerAspect {

	public static AnnotationPanelViewerAspect instance = null;
	static {
		// A failure while constructing the aspect is stored in initError instead of escaping the
		// class initializer, so getInstance can report it later.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static Throwable initError;
	private static void initInstance(){
		instance = new AnnotationPanelViewerAspect();
	}

	/**
	 * Returns the single instance, or throws NoAspectBoundException carrying the stored
	 * construction failure when no instance was built.
	 */
	public static AnnotationPanelViewerAspect getInstance() {
		if (null == instance) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.AnnotationPanelViewerAspect", initError);
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getViewerSetting(Class<T> anno) {
		// Dispatches on the hash of the requested annotation's class name. Exactly one hash value
		// maps to bubblePanelSetting, and every other annotation type yields null.
		switch (anno.getName().hashCode()) {
			case -1698572814:
				return (T) bubblePanelSetting;
		}
		return null;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * A fixed setting whose annotationType reports the BubblePanelSetting marker. It has cacheData
	 * 0, flag 1, two layout ids, and empty layout-class and layout arrays.
	 */
	public static final ViewerSetting bubblePanelSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return BubblePanelSetting.class;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public int flag() {
			return 1;
		}
		
		@Override
		public int[] layoutIds() {
			// A new array is built on every call, so a caller that changes the returned array
			// doesn't change later results.
			return new int[]{R.layout.lay_bubble_panel,R.layout.lay_land_annotation_panel};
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
	 * The AspectJ mixin makes every AnnotationPanelViewer implement AnnotationReader by delegating
	 * to the object built here. Lookups ignore the panel and go to the static getViewerSetting
	 * table.
	 */
	@DeclareMixin("com.ellaza.android.viewer.AnnotationPanelViewer")
	AnnotationReader createProvider(final AnnotationPanelViewer panel) {
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno_annotationType) {
				return AnnotationPanelViewerAspect.getViewerSetting(anno_annotationType);
			}
		};
	}

	/**
	 * Mixes InjectViewListener into AnnotationPanelViewer; both callbacks search the viewer's
	 * current content view through a new ViewFinder on each call.
	 */
	@DeclareMixin("com.ellaza.android.viewer.AnnotationPanelViewer")
	InjectViewListener createInjectListener(final AnnotationPanelViewer viewer){
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The result is cast to AssembleView, so the view with this id in the content view
				// must be one.
				viewer.landInfoView = (AssembleView) viewFinder.findViewById(R.id.annotation_panel_land_info, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				if (null != viewer.bubbleTitleExpand) {
					View rootView = viewFinder.findViewById(R.id.lay_bubble_title_expand, 0);
					viewer.bubbleTitleExpand.useByAssignment(viewer, rootView);
				}
				
				if (null != viewer.pageTitleInBubble) {
					View rootView = viewFinder.findViewById(R.id.page_title_in_bubble, 0);
					viewer.pageTitleInBubble.useByAssignment(viewer, rootView);
				}
				if (null != viewer.summaryViewer) {
					View rootView = viewFinder.findViewById(R.id.annotation_panel_top, 0);
					viewer.summaryViewer.useByAssignment(viewer, rootView);
				}
				if (null != viewer.bottomGuideViewer) {
					View rootView = viewFinder.findViewById(R.id.annotation_panel_bottom, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer, rootView);
				}
				
			}
		};
	}
	
	/**
	 * Runs after initialization of any AnnotationPanelViewer constructor. Fields the constructor
	 * already set are kept, and only null fields receive defaults.
	 */
	@SuppressWarnings("unchecked")
	@After("initialization(com.ellaza.android.viewer.AnnotationPanelViewer.new(..))")
	public void onPanelCreated(JoinPoint jp) {
		AnnotationPanelViewer viewer = (AnnotationPanelViewer) jp.getThis();
		if (null == viewer.bubbleTitleExpand) {
			viewer.bubbleTitleExpand = new TitleViewer();
		}
		if (null == viewer.pageTitleInBubble) {
			viewer.pageTitleInBubble = new TitleViewer();
		}
		if (null == viewer.landscapeTitle) {
			viewer.landscapeTitle = new TitleSearchViewer();
		}
		if (null == viewer.summaryViewer) {
			viewer.summaryViewer = new PoiSummaryViewer();
		}
		if (null == viewer.bottomGuideViewer) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}
		if (null == viewer.bubbleViewer) {
			viewer.bubbleViewer = new PoiBubbleViewer();
		}
		// First receiver: the bubble_panel_inner event calls onPanelStateChanged, with receiveFlag
		// 0 and no readiness override.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<AnnotationPanelViewer>((AnnotationPanelViewer) jp
				.getThis()) {

			@Override
			protected void doInvoke(AnnotationPanelViewer t) {
				t.onPanelStateChanged();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return BubbleInnerTrigger.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.bubble_panel_inner };
			}
		});
		// Second receiver: either of the two annotation panel events calls
		// onAnnotationPanelUpdate, with receiveFlag 1.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<AnnotationPanelViewer>((AnnotationPanelViewer) jp
				.getThis()) {

			@Override
			protected void doInvoke(AnnotationPanelViewer t) {
				t.onAnnotationPanelUpdate();
			}

			@Override
			protected boolean isReady(AnnotationPanelViewer t) {
				// Returns false unless the viewer has a page and that page is the current one on
				// the back stack.
				return t.hasPage() && backStackManager.isCurrentPage(t.getPage());
			}
		}, new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return MapAnnotationTrigger.class;
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			
			@Override
			public int[] value() {
				return new int[] { R.id.event_map_annotation_panel_operation,
						R.id.event_map_annotation_panel_update };
			}
			
			@Override
			public int receiveFlag() {
				return 1;
			}
		});
		
	}

	// Marker types returned from annotationType().
	@interface BubblePanelSetting {
	}
	@interface BubbleInnerTrigger {
	}
	@interface MapAnnotationTrigger {
	}
}

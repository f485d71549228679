/*
 * AspectJ aspect that supplies IllegalPanelViewer with its layout setting, view injection and
 * event wiring. A single instance is built in the static initialiser; if that fails, the error is
 * kept and getAspect throws NoAspectBoundException with it as cause. Two mixins give the viewer an
 * AnnotationReader that answers from findAnnotation and an InjectViewListener that attaches the
 * illegalInfoView sub-viewer to its container view. After each constructor, registerReceivers
 * ensures that sub-viewer exists and registers a receiver that calls updateIllegalInfo for two
 * event ids.
 */
package com.ellaza.android.viewer;

import android.view.View;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IllegalPanelViewerAspect {
	
	private static final com.ellaza.android.mapbarmap.core.EventManager eventManager = EventManager.getInstance();
	
	private static final com.ellaza.android.mapbarmap.core.BasicManager basicManager = BasicManager.getInstance();
	
	private static final com.ellaza.android.mapbarmap.core.page.BackStackManager backStackManager = BackStackManager
			.getInstance();
	
	public static IllegalPanelViewerAspect instance = null;
	
	/**
	 * Keeps any throwable from static initialisation so getAspect can report it as the cause
	 * instead of a bare failure.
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
		instance = new IllegalPanelViewerAspect();
	}
	
	public static IllegalPanelViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.IllegalPanelViewerAspect",
					initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	/**
	 * Requested annotation classes are matched by the hashCode of their fully qualified name. One
	 * hash maps to layoutSetting and every other class yields null. Only the hash is compared, so
	 * any class whose name has the same hash also receives layoutSetting.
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
	 * Layout description handed to the viewer. It has one real layout id followed by 0, no Layout
	 * entries and no layout classes; cacheData and flag are both 0.
	 */
	public static final ViewerSetting layoutSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return IllegalPanelLayoutSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_illegal_annotation_panel, 0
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
	
	/**
	 * Stateless reader: every call forwards to findAnnotation, so all viewer instances see the
	 * same layoutSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.IllegalPanelViewer")
	AnnotationReader createAnnotationDelegate(final IllegalPanelViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> c) {
				return findAnnotation(c);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.IllegalPanelViewer")
	InjectViewListener createInjectListener(final IllegalPanelViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// registerReceivers normally fills illegalInfoView right after construction. The
				// guard only covers a viewer whose field is still null.
				if (viewer.illegalInfoView != null) {
					// The sub-viewer is given the annotation_illegal_panel_lin view found inside
					// this viewer's content view and is told which viewer owns it.
					View v = finder.findViewById(R.id.annotation_illegal_panel_lin, 0);
					viewer.illegalInfoView.useByAssignment(viewer, v);
				}
			}
		};
	}
	
	
	
	/**
	 * Runs after every IllegalPanelViewer constructor. A sub-viewer already assigned by the
	 * constructor is kept rather than replaced.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.IllegalPanelViewer.new(..))")
	public void registerReceivers(final org.aspectj.lang.JoinPoint jp) {
		IllegalPanelViewer viewer = (IllegalPanelViewer) jp.getThis();
		if (viewer.illegalInfoView == null) {
			viewer.illegalInfoView = new IllegalPanelInfoViewer();
		}
		// Each constructed viewer registers its own receiver, which invokes updateIllegalInfo on
		// that viewer.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IllegalPanelViewer>((IllegalPanelViewer) jp
				.getThis()) {
			@Override
			protected void doInvoke(IllegalPanelViewer param) {
				param.updateIllegalInfo();
			}
		}, new Monitor() {
			@Override
			public int[] value() {
				// Either event id triggers the same updateIllegalInfo call.
				return new int[] { R.id.event_illegal_panel_operation, R.id.event_illegal_panel_update };
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return IllegalPanelUpdateMonitor.class;
			}
			
			@Override
			public PageMapping[] page() {
				// No page mappings and a receive flag of 0 are supplied for this monitor.
				return new PageMapping[0];
			}

			
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface IllegalPanelLayoutSetting {
	}
	/**
	 * Private marker annotation types used only as the annotationType() results of the objects
	 * above.
	 */
	@interface IllegalPanelUpdateMonitor {
	}
}

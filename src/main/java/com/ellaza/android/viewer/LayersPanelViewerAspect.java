/*
 * Supplies LayersPanelViewer with its viewer setting, its view bindings and default child viewers.
 * The static block creates the single aspect instance behind aspectOf. The mixin factories give
 * the viewer an AnnotationReader backed by the viewerSetting constant and an InjectViewListener.
 * After each LayersPanelViewer constructor runs, setupViewer fills any null child viewer with a
 * new default. As a result, when injectViewToSubViewer runs, each child normally exists and is
 * bound to its own view in the tools layout.
 */
package com.ellaza.android.viewer;

import android.view.View;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class LayersPanelViewerAspect {

	public static LayersPanelViewerAspect instance = null;

	/**
	 * Constant setting answered for LayersPanelViewer; only layoutIds carries data, listing two
	 * tools layouts, and annotationType names the local Setting marker.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return LayersPanelViewerAspect.Setting.class;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.index_tools, R.layout.lay_land_index_tools
			};
		}

	};

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static Throwable initFailureCause;

	static {
		// A failed construction is recorded instead of propagated, which leaves instance null so
		// that aspectOf later throws with this cause.
		try {
			initInstance();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	private static void initInstance() {
		instance = new LayersPanelViewerAspect();
	}

	public static LayersPanelViewerAspect aspectOf() {
		LayersPanelViewerAspect aspect = instance;
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.LayersPanelViewerAspect", initFailureCause);
		}
		return aspect;
	}

	/**
	 * Only the viewer setting is provided; the requested type is matched by the hash of its class name.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClazz) {
		// Every other requested type gets null; nothing falls back to annotations actually present
		// on the class.
		if (annotationClazz.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.LayersPanelViewer")
	AnnotationReader createAnnotationProvider(final LayersPanelViewer target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClazz) {
				return findAnnotation(annotationClazz);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.LayersPanelViewer")
	InjectViewListener createInjectViewListener(final LayersPanelViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder f = new ViewFinder(target.getContentView());
				// Sets the arrow view and the scroll view from the content view; these are the
				// only direct view fields this injector assigns.
				target.toolsArrowView = f.findViewById(R.id.map_tools_arrow, 0);
				target.contentScrollView = f.findViewById(R.id.content_scroll, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder f = new ViewFinder(target.getContentView());
				// Each child is bound with useByAssignment to the view under its own id, receiving
				// the panel and that view. A null child is skipped, so its view stays unbound.
				if (target.mapStyleViewer != null) {
					View view = f.findViewById(R.id.tools_roadming_map_style, 0);
					target.mapStyleViewer.useByAssignment(target, view);
				}
				if (target.heatMapItem != null) {
					View view = f.findViewById(R.id.tools_heat_map, 0);
					target.heatMapItem.useByAssignment(target, view);
				}
				if (target.trafficEventItem != null) {
					View view = f.findViewById(R.id.tools_traffic_event, 0);
					target.trafficEventItem.useByAssignment(target, view);
				}
				if (target.collectionItem != null) {
					View view = f.findViewById(R.id.tools_collection, 0);
					target.collectionItem.useByAssignment(target, view);
				}
				if (target.historyItem != null) {
					View view = f.findViewById(R.id.tools_history, 0);
					target.historyItem.useByAssignment(target, view);
				}
				if (target.bottomGuideViewer != null) {
					View view = f.findViewById(R.id.tools_bottom_menu, 0);
					target.bottomGuideViewer.useByAssignment(target, view);
				}
			}

		};
	}
	
	@After("initialization(com.ellaza.android.viewer.LayersPanelViewer.new(..))")
	public void setupViewer(final JoinPoint jp){
		// This runs after construction, so values set by the constructor or by field initializers
		// are kept and only children that are still null are replaced. For example, if the
		// constructor already set mapStyleViewer, it stays, and only the other five slots get
		// defaults.
		final LayersPanelViewer layersPanelViewer = (LayersPanelViewer) jp.getThis();
		if (layersPanelViewer.mapStyleViewer == null) {
			layersPanelViewer.mapStyleViewer = new RoamingMapStyleViewer();
		}
		if (layersPanelViewer.heatMapItem == null) {
			// The heat map, traffic event, collection and history slots each get their own
			// SimpleItemViewer instance, never one shared object.
			layersPanelViewer.heatMapItem = new SimpleItemViewer();
		}
		if (layersPanelViewer.trafficEventItem == null) {
			layersPanelViewer.trafficEventItem = new SimpleItemViewer();
		}
		if (layersPanelViewer.collectionItem == null) {
			layersPanelViewer.collectionItem = new SimpleItemViewer();
		}
		if (layersPanelViewer.historyItem == null) {
			layersPanelViewer.historyItem = new SimpleItemViewer();
		}
		if (layersPanelViewer.bottomGuideViewer == null) {
			// Besides mapStyleViewer, bottomGuideViewer is the only slot whose default has its own
			// type.
			layersPanelViewer.bottomGuideViewer = new BottomGuideViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface Setting {
	}
}

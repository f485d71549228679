/*
 * Supplies ChangePoiSelectViewer with a fixed viewer setting and its view bindings, and links it
 * to a panel-operation event. The static block creates the single aspect instance that aspectOf
 * returns. The two DeclareMixin factories build an AnnotationReader that answers only from the
 * viewerSetting constant, and an InjectViewListener that fills the viewer's two arrow views from
 * its content view. After each ChangePoiSelectViewer constructor finishes, registerPanelEvent
 * gives EventManager a receiver that refreshes the panel's visibility.
 */
package com.ellaza.android.viewer;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ChangePoiSelectViewerAspect {

	public static ChangePoiSelectViewerAspect instance = null;

	/**
	 * Constant setting served to ChangePoiSelectViewer in place of a real annotation; every member
	 * returns a fixed value, and annotationType names the local Setting marker.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ChangePoiSelectViewerAspect.Setting.class;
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
			// There are two slots: the first is 0, so only the second names a layout.
			return new int[] {
					0, R.layout.lay_change_poi_select
			};
		}

	};

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static Throwable initFailureCause;

	static {
		// Any Throwable from creating the instance is stored rather than thrown, so class loading
		// still succeeds and the cause comes out later through aspectOf.
		try {
			initInstance();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	private static void initInstance() {
		instance = new ChangePoiSelectViewerAspect();
	}

	public static ChangePoiSelectViewerAspect aspectOf() {
		ChangePoiSelectViewerAspect aspect = instance;
		// A null instance means construction failed in the static block, and the stored cause is
		// attached to the exception.
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.ChangePoiSelectViewerAspect", initFailureCause);
		}
		return aspect;
	}

	/**
	 * Only the viewer setting is provided; the requested type is matched by the hash of its class name.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClazz) {
		// Every other requested type yields null, so callers of getAnnotation must handle a
		// missing result.
		if (annotationClazz.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}

	/**
	 * Lets callers test for the instance without triggering the exception that aspectOf throws.
	 */
	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.ChangePoiSelectViewer")
	AnnotationReader createAnnotationProvider(final ChangePoiSelectViewer target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClazz) {
				return findAnnotation(annotationClazz);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.ChangePoiSelectViewer")
	InjectViewListener createInjectViewListener(final ChangePoiSelectViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// Both arrow fields are filled from the current content view, and each lookup
				// passes 0 as its second argument.
				target.leftArrowView = finder.findViewById(R.id.iv_poi_select_left, 0);
				target.rightArrowView = finder.findViewById(R.id.iv_poi_select_right, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder f = new ViewFinder(target.getContentView());
			}

		};
	}
	
	/**
	 * 初始化后注册面板操作事件
	 */
	@After("initialization(com.ellaza.android.viewer.ChangePoiSelectViewer.new(..))")
	public void registerPanelEvent(final JoinPoint jp) {
		final ChangePoiSelectViewer changePoiSelectViewer = (ChangePoiSelectViewer) jp.getThis();
		// The receiver holds the newly constructed viewer as its target and calls
		// refreshPanelVisibility on it when invoked.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<ChangePoiSelectViewer>(
						(ChangePoiSelectViewer) jp.getThis()) {
					@Override
					protected void doInvoke(ChangePoiSelectViewer target) {
						target.refreshPanelVisibility();
					}
				}, new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return ChangePoiSelectViewerAspect.Trigger.class;
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}

					@Override
					public int receiveFlag() {
						return 0;
					}

					@Override
					public int[] value() {
						// The map-annotation panel operation is the only event id this trigger
						// lists; page is empty and receiveFlag is 0.
						return new int[] {
								R.id.event_map_annotation_panel_operation
						};
					}
				});
	}

	// Marker types returned from annotationType().
	@interface Setting {
	}
	@interface Trigger {
	}
}

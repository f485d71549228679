/*
 * Supplies DataStoreBottomViewer's runtime behaviour through a singleton aspect created at class
 * load. The aspect answers the viewer's annotation lookups, binds its bottom sub-viewer to the
 * layout and runs advice after its constructor. aspectOf returns the singleton, or throws
 * NoAspectBoundException carrying the saved init error if creation failed. The advice runs inside
 * the viewer's constructor, so bottomViewer is set before injectViewToSubViewer checks it for
 * null.
 */
package com.ellaza.android.viewer.datastore;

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
import com.ellaza.android.viewer.BottomGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DataStoreBottomViewerAspect {
	/**
	 * 静态成员
	 */
	public static DataStoreBottomViewerAspect aspect = null;

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Keeps whatever the static initializer caught so aspectOf can pass it as the exception's
	 * cause.
	 */
	private static Throwable initError;

	public static boolean hasAspect() {
		return aspect != null;
	}

	/**
	 * The unchecked cast hands back the single shared viewerSetting typed as T.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findViewerSetting(
			Class<T> annotationClass) {
		// Only the annotation type whose name has this hash is supplied
		if (annotationClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}

	/**
	 * A ViewerSetting implementation with the viewer's two layout ids, empty layouts and
	 * layoutClasses, and zero for flag and cacheData.
	 */
	public static class ViewerSettingAnnotation implements ViewerSetting {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}
		@Override
		public int[] layoutIds() {
			// Builds a fresh array on each call, so a caller that changes it does not affect later
			// calls.
			return new int[] { R.layout.datastore_bottom,
					R.layout.lay_land_datastore_bottom };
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
	}

	public static final ViewerSetting viewerSetting = new ViewerSettingAnnotation();

	private static void init() {
		aspect = new DataStoreBottomViewerAspect();
	}

	static {
		// Catching Throwable keeps class loading from failing; the error surfaces later through
		// aspectOf.
		try {
			init();
		} catch (Throwable o) {
			initError = o;
		}
	}

	public static DataStoreBottomViewerAspect aspectOf() {
		if (aspect == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.datastore.DataStoreBottomViewerAspect",
					initError);
		}
		return aspect;
	}

	@DeclareMixin("com.ellaza.android.viewer.datastore.DataStoreBottomViewer")
	AnnotationReader annotationProviderFor(DataStoreBottomViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> atype) {
				return DataStoreBottomViewerAspect.findViewerSetting(atype);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.datastore.DataStoreBottomViewer")
	InjectViewListener injectViewListenerFor(
			final DataStoreBottomViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectViewToSubViewer() {
				// Binds bottomViewer to the datastore_bottom view found inside the viewer's
				// content view, and is skipped when the field is null.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.bottomViewer != null) {
					View target = finder.findViewById(R.id.datastore_bottom, 0);
					viewer.bottomViewer.useByAssignment(viewer, target);
				}
			}
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}

	@After("initialization(com.ellaza.android.viewer.datastore.DataStoreBottomViewer.new(..))")
	public void initializeBottomViewer(JoinPoint joinPoint) {
		DataStoreBottomViewer viewer = (DataStoreBottomViewer) joinPoint.getThis();
		// Fills the field only while it is null, so an instance assigned earlier is kept.
		if (viewer.bottomViewer == null) {
			viewer.bottomViewer = new BottomGuideViewer();
		}
		// 注册消息接收器
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataStoreBottomViewer>(
						(DataStoreBottomViewer) joinPoint.getThis()) {
					@Override
					protected void doInvoke(DataStoreBottomViewer vwr) {
						// Called with the stored viewer when the event fires, and rebuilds the bar
						// for the current orientation.
						vwr.refreshMenu();
					}
				}, new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						// reports this implementation's own class
						return getClass();
					}
					@Override
					public int receiveFlag() {
						return 0;
					}
					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}
					@Override
					public int[] value() {
						// The same event id as the @PageTrigger on refreshMenu; this trigger has
						// no page mappings and receive flag 0.
						return new int[] { R.id.event_datastore_updatebottom };
					}
				});
	}

}

/*
 * AspectJ aspect woven into ElectronEyeTitleViewer that does two jobs. It mixes in an
 * AnnotationReader that answers annotation lookups with a fixed ViewerSetting. After every viewer
 * construction, it registers an event receiver with EventManager. When any of four event ids
 * fires, that receiver calls refresh on the viewer. The single aspect instance is created in the
 * static initializer, and getInstance reports any failure from that step.
 */
package com.ellaza.android.viewer.electron;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeTitleViewerAspect {
	/**
	 * 使用 getInstance 方法来取
	 */
	public static ElectronEyeTitleViewerAspect instance;
	
	/** ElectronEyeTitleViewerAspect 中设置的信息 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return ElectronEyeTitleViewerSetting.class;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { 
				BaseView.class 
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

		@Override
		public int[] layoutIds() {
			return new int[] { 
				
			};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] { 
				
			};
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Keeps the exception from createInstance so getInstance can attach it as the cause when no
	 * instance exists.
	 */
	private static Throwable initError;

	static {
		// A failure here is caught and stored, not thrown, so loading the class still succeeds and
		// the error surfaces only on the first getInstance call.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new ElectronEyeTitleViewerAspect();
	}

	public static ElectronEyeTitleViewerAspect getInstance() {
		if (instance == null) {
			// Reached only when createInstance threw during static initialization.
			throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeTitleViewerAspect"
					, initError);
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		// Matches the requested type only by the hash code of its class name. A type whose name
		// hashes to this value gets viewerSetting; every other type gets null.
		switch (annoType.getName().hashCode()) {
			case -1698572814:
				return (T) viewerSetting;
		}
		return null;
	}

	
	public static boolean isCreated() {
		return instance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeTitleViewer")
	AnnotationReader createAnnotationHost(final ElectronEyeTitleViewer _viewer) {
		return new AnnotationReader(){
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}
	
	/**
	 * Inject the init process in Viewer.<init><br>
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.electron.ElectronEyeTitleViewer.new(..))")
	public void onViewerConstructed(org.aspectj.lang.JoinPoint joinPoint) {
			// Runs once per constructed viewer. Each viewer gets its own receiver, bound to that
			// viewer instance.
			final ElectronEyeTitleViewer _viewer = (ElectronEyeTitleViewer) joinPoint.getThis();
			// 监控跟该 ElectronEyeTitleViewer 相关的事件，以便使用事件驱动
			eventManager.storeMonitorEvent(new ViewerEventReceiver<ElectronEyeTitleViewer>((ElectronEyeTitleViewer) joinPoint.getThis()) {
						@Override
						protected void doInvoke(ElectronEyeTitleViewer viewer) {
							viewer.refresh();
						}
					}, new PageTrigger() {
						@Override
						public Class<? extends Annotation> annotationType() {
							return ElectronEyeTitleMonitor.class;
						}
						
						@Override
						public int[] value() {
				            // Any of these four events triggers viewer.refresh(): electronic-eye
				            // info update, electronic-eye count update, navigation data change and
				            // GPS status change.
				            return new int[]{ 
								R.id.event_electron_eye_info_update,
								R.id.event_electron_eye_count_update,
								R.id.event_navi_data_change,
								R.id.event_navi_gps_status_change
							};
						}
						
						@Override
						public int receiveFlag() {
				            return 0;
						}
						
						@Override
						public PageMapping[] page() {
							// No page mappings are given, so this trigger is defined only by the
							// event ids and a receive flag of 0.
							return new PageMapping[] { 
								
							};
						}
					});
	}

	// Marker types returned from annotationType().
	@interface ElectronEyeTitleViewerSetting {
	}
	@interface ElectronEyeTitleMonitor {
	}
}

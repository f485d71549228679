/*
 * An AspectJ singleton doing the same job for RecordActionViewer, whose default ViewerSetting
 * lists two BaseView layout classes. After each RecordActionViewer is constructed,
 * registerEventReceivers stores two receivers with EventManager. The group stop-record-voice event
 * calls onRecordStopped. The navigation-track change, electron-track change and map
 * annotation-panel operation events call updateVisibility. The singleton is created during static
 * initialization, and aspectOf throws NoAspectBoundException, carrying the stored cause, if that
 * creation failed.
 */
package com.ellaza.android.viewer.groupnavi;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RecordActionViewerAspect {
	/**
	 * Null only when postClinit threw during static initialization; isBound reports exactly this.
	 */
	public static RecordActionViewerAspect perSingletonInstance = null;
	static {
		// Keeps class loading from failing; the stored cause is passed on later when aspectOf
		// finds no instance.
		try {
			postClinit();
		} catch (Throwable ex) {
			initFailureCause = ex;
		}
	}
	
	public static RecordActionViewerAspect aspectOf() {
		RecordActionViewerAspect instance = perSingletonInstance;
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.RecordActionViewerAspect", initFailureCause);
		}
		return instance;
	}
	private static void postClinit() {perSingletonInstance = new RecordActionViewerAspect();}
	
	/**
	 * The default configuration handed out for the ViewerSetting lookup: BaseView for both layout
	 * classes and zero for every numeric setting.
	 */
	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
		@Override
		public int[] layoutIds() {
			return new int[] {};
		}
		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };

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
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initFailureCause;
	/**
	 * Only an annotation class whose name hash equals the single constant gets
	 * defaultViewerSetting; every other class gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> klass) {
		String klassName = klass.getName();
		// 按注解类名的哈希值查找
		switch (klassName.hashCode()) {
			case -1698572814: return (T) defaultViewerSetting;
		}
		return null;
	}
	
	public static boolean isBound() {
		return perSingletonInstance != null;
	}
	
	@DeclareMixin(value="com.ellaza.android.viewer.groupnavi.RecordActionViewer")
	AnnotationReader createAnnotationProxy(final com.ellaza.android.viewer.groupnavi.RecordActionViewer viewer) {
			return new AnnotationReader() {
				@Override
				public <T extends Annotation> T getAnnotation(Class<T> klass) {
					return RecordActionViewerAspect.findAnnotation(klass);
				}
			};
	}
	
	@After(value="initialization(com.ellaza.android.viewer.groupnavi.RecordActionViewer.new(..))")
	public void registerEventReceivers(JoinPoint joinPointCxt) {
		// Runs after each RecordActionViewer constructor, so both receivers below are bound to
		// that new instance.
		final RecordActionViewer viewer = (RecordActionViewer)joinPointCxt.getThis();
		{
			// The first receiver handles only the stop-record-voice event and calls
			// onRecordStopped on its viewer.
			eventManager.storeMonitorEvent(new ViewerEventReceiver<RecordActionViewer>((RecordActionViewer)joinPointCxt.getThis()){
				@Override
				protected void doInvoke(RecordActionViewer invoker) {
					invoker.onRecordStopped();
				}
			}, new PageTrigger() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				@Override
				public int[] value() {
					return new int[]{R.id.event_group_stop_record_voice};
				}
				@Override
				public PageMapping[] page() {
					return new PageMapping[]{};
				}
				@Override
				public int receiveFlag() {
					return 0;
				}
			});
			// The second receiver maps three different events to the same updateVisibility call,
			// so any of them refreshes the viewer's visibility.
			eventManager.storeMonitorEvent(new ViewerEventReceiver<RecordActionViewer>((RecordActionViewer)joinPointCxt.getThis()){
				@Override
				protected void doInvoke(RecordActionViewer invoker) {
					invoker.updateVisibility();
				}
			}, new PageTrigger() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				@Override
				public int[] value() {
					// Registered with no page mappings and receive flag 0, the same as the first
					// receiver.
					return new int[]{R.id.event_navi_track_change, R.id.event_electron_track_change, R.id.event_map_annotation_panel_operation};
				}
				@Override
				public PageMapping[] page() {
					return new PageMapping[]{};
				}
				@Override
				public int receiveFlag() {
					return 0;
				}
			});
		}
	}
}

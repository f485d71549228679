/*
 * An AspectJ singleton that supplies GroupListViewer's default ViewerSetting and wires it to page
 * events. Its annotation proxy and findAnnotation give a fixed ViewerSetting for one annotation
 * class and null for any other. After each GroupListViewer is constructed, registerEventReceivers
 * stores a receiver with EventManager that calls refreshData on the group data-success and
 * refresh-list events. The singleton is created in the static initializer, and aspectOf fails when
 * that creation failed.
 */
package com.ellaza.android.viewer.groupnavi;

import android.widget.LinearLayout;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupListViewerAspect {
	/**
	 * Set only by postClinit; it stays null only if creating the aspect threw.
	 */
	public static GroupListViewerAspect perSingletonInstance = null;
	static {
		// The failure is stored instead of rethrown, so the class still loads and aspectOf reports
		// the cause when asked for the instance.
		try {
			postClinit();
		} catch (Throwable ex) {
			initFailureCause = ex;
		}
	}
	
	public static GroupListViewerAspect aspectOf() {
		GroupListViewerAspect instance = perSingletonInstance;
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupListViewerAspect", initFailureCause);
		}
		return instance;
	}
	private static void postClinit() {perSingletonInstance = new GroupListViewerAspect();}
	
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
			return new Class[] { LinearLayout.class, LinearLayout.class };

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
	 * The requested annotation's class-name hash is compared with one constant; any other class
	 * returns null.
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
	
	@DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupListViewer")
	AnnotationReader createAnnotationProxy(final com.ellaza.android.viewer.groupnavi.GroupListViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> klass) {
				return GroupListViewerAspect.findAnnotation(klass);
			}
		};
	}
	
	@After(value = "initialization(com.ellaza.android.viewer.groupnavi.GroupListViewer.new(..))")
	public void registerEventReceivers(JoinPoint joinPointCxt) {
		// Runs once per constructed viewer, so each instance registers its own receiver, holding
		// that instance.
		final GroupListViewer viewer = (GroupListViewer) joinPointCxt.getThis();
		{
			eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupListViewer>((GroupListViewer) joinPointCxt.getThis()) {
				
				@Override
				protected void doInvoke(GroupListViewer invoker) {
					invoker.refreshData();
				}
			}, new PageTrigger() {
				
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				
				@Override
				public int[] value() {
					// The same two event ids as the @PageTrigger on GroupListViewer.refreshData,
					// with no page mappings and a receive flag of 0.
					return new int[] { R.id.event_group_navi_data_success, R.id.event_group_navi_refresh_group_list };
				}
				
				@Override
				public PageMapping[] page() {
					return new PageMapping[] {};
				}
				
				@Override
				public int receiveFlag() {
					return 0;
				}
			});
		}
	}
	
}

/*
 * Supplies GroupNaviDataViewer with two things: a fixed ViewerSetting returned for annotation
 * lookups, and a registration that makes the group-navi-data-success event call the viewer's
 * refreshStatistics. One instance is created in the static initializer and handed out by
 * getInstance. The viewer calls registerDataListener from its constructor and
 * createAnnotationDelegate lazily from getAnnotation. Every delegate answers through the static
 * findAnnotation, so all viewers see the same setting.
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
public class GroupNaviDataViewerAspect{

	public static final ViewerSetting GROUP_NAVI_SETTING = new ViewerSetting() {
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
	      public Layout[] layouts() {
		        return new Layout[0];	
		    }
		
		@Override
		public int[] layoutIds() {
			
			return new int[]{};	
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] {  BaseView.class, BaseView.class };
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupNaviViewerSettingType.class;
		}
	};

	public static GroupNaviDataViewerAspect instance;

	static {
		// A failure while creating the instance is kept in initError instead of aborting class
		// loading; getInstance reports it later.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviDataViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationDelegate(final GroupNaviDataViewer target) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return GroupNaviDataViewerAspect.findAnnotation(annotationClass);
			}
		};
	}
	
	
	@After("initialization(com.ellaza.android.viewer.groupnavi.GroupNaviDataViewer.new(..))")
	public void registerDataListener(JoinPoint joinPoint){
		final GroupNaviDataViewer target = (GroupNaviDataViewer) joinPoint.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupNaviDataViewer>(target) {
			@Override
			protected void doInvoke(GroupNaviDataViewer receiver) {
				receiver.refreshStatistics();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return GroupNaviPageTriggerType.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_navi_data_success };
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}
	
	private static void createInstance() {
		instance = new GroupNaviDataViewerAspect(); 
	}
	private static Throwable initError;

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static GroupNaviDataViewerAspect getInstance() {
		// A null instance means the static initializer failed; the exception carries initError as
		// its cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupNaviDataViewerAspect", initError);
		}
		return instance;
	}
	
	
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
          // Only a requested class whose name hash equals this fixed constant gets the setting;
          // every other class yields null. The cast to T is unchecked, so a matching caller
          // receives GROUP_NAVI_SETTING typed as T.
          if (annotationClass.getName().hashCode() != -1698572814) {
                return null;
          }
          return (T) GROUP_NAVI_SETTING;
    }

	/**
	 * Lets callers test for a usable instance without triggering the exception from getInstance.
	 */
	public static boolean isBound() {
		return instance != null;
	}

	// Marker types returned from annotationType().
	@interface GroupNaviViewerSettingType {
	}
	@interface GroupNaviPageTriggerType {
	}
}

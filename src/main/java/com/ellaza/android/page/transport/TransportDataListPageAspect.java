/*
 * Attaches AnnotationMixin to TransportDataListPage through AspectJ so that asking the page for an
 * annotation runs findAnnotation and yields one shared PageSetting whose viewer and orientation
 * match the page's own @PageSetting: TransportDataListMViewer, sensor portrait. The aspect
 * instance is built while the class initializes, and aspectOf, hasAspect and initError report
 * whether that succeeded.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.TransportDataListMViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportDataListPageAspect {
	/**
	 * Public and non-final; read by aspectOf and hasAspect, written by createInstance.
	 */
	public static TransportDataListPageAspect instance = null;
	private static Throwable initError;
	@DeclareMixin(value="com.ellaza.android.page.transport.TransportDataListPage")  AnnotationMixin createMixin(final TransportDataListPage page){
		return new AnnotationMixin() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}
	
	/**
	 * Marker type that pageSetting gives back from annotationType.
	 */
	public @interface PageSettingAnnotation{}	
		/**
		 * 设置页面
		 */
		public static final PageSetting pageSetting = new PageSetting() {	
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return PageSettingAnnotation.class;
			}
			
			public int[] tags(){return new int[0];}
			
			public boolean toHistory(){return true;}
			
			public boolean transparent(){return false;}
			
			public Class<? extends BaseViewer> value(){return TransportDataListMViewer.class;}
			
			public int orientation(){return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;}
			
			public boolean through(){return false;}
			
			public int flag(){return 0;}
			
		};
		
	static {
		// Static initializers run in source order, so pageSetting is already assigned before
		// createInstance runs.
		try {
			createInstance();
		} catch(Throwable e) {
			initError = e;
		}
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type){		
		String annotation = type.getName();
		// Comparison uses the name's hash alone, with one case; every other hash returns null.
		switch (annotation.hashCode()) {
			case -581106731://PageSetting
				return (T) pageSetting;
			default:
				return null;
		}
	}
	private static void createInstance(){
		instance = new TransportDataListPageAspect();
	}
	
	/**
	 * Aspect of transport data list page aspect.
	 * 
	 * @return the transport data list page aspect
	 */
	public static TransportDataListPageAspect aspectOf(){
		if(instance==null){
		// The saved initError, which is null if nothing was caught, travels as the exception's
		// cause.
		throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportDataListPageAspect", initError);
		}
		return instance;
	}
	
	/**
	 * Checks for aspect.
	 * 
	 * @return true, if successful
	 */
	public static boolean hasAspect(){
		return instance != null;
	}
	
	
}

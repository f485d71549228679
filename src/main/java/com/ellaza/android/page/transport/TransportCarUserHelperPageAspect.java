/*
 * Makes TransportCarUserHelperPage answer getAnnotation through an AspectJ mixin that forwards to
 * findAnnotation, which returns a single shared PageSetting object matching the page's
 * @PageSetting: TransportUserHelperMViewer in sensor landscape. Initialization of the class
 * creates the one aspect instance that aspectOf returns; if that throws, the error is saved for
 * aspectOf to report.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.TransportUserHelperMViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportCarUserHelperPageAspect {
	public static TransportCarUserHelperPageAspect instance = null;
	private static Throwable initError;
	@DeclareMixin(value="com.ellaza.android.page.transport.TransportCarUserHelperPage")  AnnotationMixin createMixin(final TransportCarUserHelperPage page){
		return new AnnotationMixin() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}
	
	public @interface PageSettingAnnotation{}	
		/**
		 * 设置页面
		 */
		public static final PageSetting pageSetting = new PageSetting() {	
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return PageSettingAnnotation.class;
			}
			
			// Returns a fresh empty array on every call rather than a shared one.
			public int[] tags(){return new int[0];}
			
			// toHistory, transparent, through and flag are fixed here; the page's class annotation
			// sets only orientation and value.
			public boolean toHistory(){return true;}
			
			public boolean transparent(){return false;}
			
			public Class<? extends BaseViewer> value(){return TransportUserHelperMViewer.class;}
			
			public int orientation(){return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;}
			
			public boolean through(){return false;}
			
			public int flag(){return 0;}
			
		};
		
	static {
		try {
			createInstance();
		} catch(Throwable e) {
			// Catching the error keeps class loading from failing; instance stays null, so
			// hasAspect reports false and aspectOf throws with this as its cause.
			initError = e;
		}
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type){		
		String annotation = type.getName();
		switch (annotation.hashCode()) {
			case -581106731://PageSetting
				return (T) pageSetting;
			default:
				return null;
		}
	}
	private static void createInstance(){
		instance = new TransportCarUserHelperPageAspect();
	}
	
	public static TransportCarUserHelperPageAspect aspectOf(){
		if(instance==null){
		throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportCarUserHelperPageAspect", initError);
		}
		return instance;
	}
	
	public static boolean hasAspect(){
		return instance != null;
	}
	
	
}

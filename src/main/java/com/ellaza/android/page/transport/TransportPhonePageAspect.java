/*
 * Answers getAnnotation for TransportPhonePage on its behalf: an AspectJ mixin forwards the call
 * to findAnnotation, which returns a single static PageSetting for MTransportPhoneViewer in sensor
 * portrait and null for other types. The aspect's sole instance is made during class
 * initialization, and aspectOf and hasAspect read it, with initError holding whatever stopped its
 * creation.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.MTransportPhoneViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportPhonePageAspect {
	/**
	 * Holds the instance that aspectOf returns; null here means createInstance threw.
	 */
	public static TransportPhonePageAspect instance = null;
	private static Throwable initError;
	@DeclareMixin(value="com.ellaza.android.page.transport.TransportPhonePage")  AnnotationMixin createMixin(final TransportPhonePage page){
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
			
			// A fresh empty array each call; no tags are set for this page.
			public int[] tags(){return new int[0];}
			
			public boolean toHistory(){return true;}
			
			public boolean transparent(){return false;}
			
			// Must agree with @PageSetting on TransportPhonePage: MTransportPhoneViewer,
			// orientation 7.
			public Class<? extends BaseViewer> value(){return MTransportPhoneViewer.class;}
			
			public int orientation(){return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;}
			
			public boolean through(){return false;}
			
			public int flag(){return 0;}
			
		};
		
	static {
		try {
			createInstance();
		} catch(Throwable e) {
			// Catching Throwable lets the class finish loading even if construction fails;
			// aspectOf later reports it as the cause of NoAspectBoundException.
			initError = e;
		}
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type){		
		// A null type fails here with NullPointerException before any lookup.
		String annotation = type.getName();
		switch (annotation.hashCode()) {
			case -581106731://PageSetting
				return (T) pageSetting;
			default:
				return null;
		}
	}
	private static void createInstance(){
		instance = new TransportPhonePageAspect();
	}
	
	/**
	 * Aspect of transport phone page aspect.
	 * 
	 * @return the transport phone page aspect
	 */
	public static TransportPhonePageAspect aspectOf(){
		if(instance==null){
		throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportPhonePageAspect", initError);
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

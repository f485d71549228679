/*
 * Lets UsbTransportPage report its settings through getAnnotation: AspectJ weaves AnnotationMixin
 * into the page and each call reaches findAnnotation, which returns the shared pageSetting for
 * UsbTransportMViewer in sensor landscape, matching the page's @PageSetting. The aspect is a
 * singleton made in the static initializer, with aspectOf and hasAspect as its AspectJ accessors.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.UsbTransportMViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UsbTransportPageAspect {
	public static UsbTransportPageAspect instance = null;
	/**
	 * Set only if createInstance threw; aspectOf attaches it to the NoAspectBoundException it
	 * throws.
	 */
	private static Throwable initError;
	@DeclareMixin(value="com.ellaza.android.page.transport.UsbTransportPage")  AnnotationMixin createMixin(final UsbTransportPage page){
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
			
			public int[] tags(){return new int[0];}
			
			public boolean toHistory(){return true;}
			
			public boolean transparent(){return false;}
			
			// Edit together with value in UsbTransportPage's @PageSetting so both sources name the
			// same viewer.
			public Class<? extends BaseViewer> value(){return UsbTransportMViewer.class;}
			
			public int orientation(){return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;}
			
			public boolean through(){return false;}
			
			public int flag(){return 0;}
			
		};
		
	static {
		try {
			createInstance();
		} catch(Throwable e) {
			initError = e;
		}
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type){		
		String annotation = type.getName();
		// One case only; a type whose name has a different hash gets null.
		switch (annotation.hashCode()) {
			case -581106731://PageSetting
				return (T) pageSetting;
			default:
				return null;
		}
	}
	private static void createInstance(){
		instance = new UsbTransportPageAspect();
	}
	
	public static UsbTransportPageAspect aspectOf(){
		// hasAspect makes the same null check without throwing.
		if(instance==null){
		throw new NoAspectBoundException("com.ellaza.android.page.transport.UsbTransportPageAspect", initError);
		}
		return instance;
	}
	
	public static boolean hasAspect(){
		return instance != null;
	}
	
	
}

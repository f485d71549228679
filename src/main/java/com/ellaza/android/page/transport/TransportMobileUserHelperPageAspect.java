/*
 * Supplies TransportMobileUserHelperPage with its PageSetting when the page is asked for an
 * annotation: AspectJ weaves in AnnotationMixin, whose delegate calls findAnnotation and gets one
 * shared settings object for TransportUserHelperMViewer in sensor portrait, the same values as the
 * page's class annotation. The static initializer creates the aspect singleton and records any
 * failure for aspectOf.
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
public class TransportMobileUserHelperPageAspect {
	public static TransportMobileUserHelperPageAspect instance = null;
	private static Throwable initError;
	/**
	 * The delegate keeps no reference to page and only forwards to the static lookup, so all pages
	 * share the same answer.
	 */
	@DeclareMixin(value="com.ellaza.android.page.transport.TransportMobileUserHelperPage")  AnnotationMixin createMixin(final TransportMobileUserHelperPage page){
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
			
			public Class<? extends BaseViewer> value(){return TransportUserHelperMViewer.class;}
			
			// Portrait here, matching the page's class annotation;
			// TransportCarUserHelperPageAspect uses landscape with the same viewer.
			public int orientation(){return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;}
			
			public boolean through(){return false;}
			
			public int flag(){return 0;}
			
		};
		
	static {
		// createInstance is called only from this block, so the instance is made once per class
		// load.
		try {
			createInstance();
		} catch(Throwable e) {
			initError = e;
		}
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type){		
		String annotation = type.getName();
		switch (annotation.hashCode()) {
			case -581106731://PageSetting
				return (T) pageSetting;
			// A null type throws NullPointerException at getName before the switch; unmatched
			// hashes return null here.
			default:
				return null;
		}
	}
	private static void createInstance(){
		instance = new TransportMobileUserHelperPageAspect();
	}
	
	public static TransportMobileUserHelperPageAspect aspectOf(){
		if(instance==null){
		throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportMobileUserHelperPageAspect", initError);
		}
		return instance;
	}
	
	public static boolean hasAspect(){
		return instance != null;
	}
	
	
}

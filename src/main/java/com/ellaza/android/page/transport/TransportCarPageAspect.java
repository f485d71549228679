/*
 * Gives TransportCarPage its page settings through an AspectJ mixin: the woven page answers
 * getAnnotation by calling findAnnotation, which hands back one shared PageSetting object
 * mirroring the page's own @PageSetting (TransportCarMViewer, sensor landscape). The static
 * initializer creates the single aspect instance, and aspectOf and hasAspect expose it, with any
 * construction failure kept in initError.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.TransportCarMViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportCarPageAspect {
	public static TransportCarPageAspect instance = null;
	private static Throwable initError;
	/**
	 * The page argument is ignored, so every TransportCarPage gets an equivalent delegate reading
	 * the same static pageSetting.
	 */
	@DeclareMixin(value="com.ellaza.android.page.transport.TransportCarPage")  AnnotationMixin createMixin(final TransportCarPage page){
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
			
			public Class<? extends BaseViewer> value(){return TransportCarMViewer.class;}
			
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
		// Selects only by the hash of the requested type's fully qualified name; every other hash
		// falls to the default and returns null.
		switch (annotation.hashCode()) {
			case -581106731://PageSetting
				return (T) pageSetting;
			default:
				return null;
		}
	}
	private static void createInstance(){
		instance = new TransportCarPageAspect();
	}
	
	public static TransportCarPageAspect aspectOf(){
		// instance stays null when construction in the static initializer threw, and initError is
		// then passed on as the exception's cause.
		if(instance==null){
		throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportCarPageAspect", initError);
		}
		return instance;
	}
	
	public static boolean hasAspect(){
		return instance != null;
	}
	
	
}

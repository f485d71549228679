/*
 * Holds one fixed ViewerSetting for a viewer and hands it out through AnnotationReader, so the
 * setting is supplied by code. The singleton is created in the static initializer; if that fails,
 * the error is kept and getAspect throws NoAspectBoundException with it as the cause.
 * getAnnotationOf returns the setting only for the one annotation type whose class-name hash
 * matches a fixed value, and createAnnotationProvider wraps that lookup for the target viewer. The
 * setting lists two layouts: a portrait FadeAnimationView and a landscape ViewStub that refers to
 * the portrait layout by name.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupListIconViewerAspect {
	
	public static GroupListIconViewerAspect instance = null;
	/**
	 * Stays null when init succeeds; otherwise it becomes the cause of the exception thrown by
	 * getAspect.
	 */
	private static Throwable initError;
	
	/**
	 * A single shared instance, returned for every matching annotation request.
	 */
	public static final ViewerSetting viewerSetting = new GroupListIconViewerSetting();
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	static{
		try{
			init();
		}catch( Throwable e ){
			initError = e;
		}
	}
	
	private static void init(){
		instance = new GroupListIconViewerAspect();
	}
	
	public static GroupListIconViewerAspect getAspect(){
		// Returns the instance when the static init succeeded. When it failed, instance stays null
		// and the call throws.
		if( instance != null ){
			return instance;
		}
		throw new NoAspectBoundException( 
				"com.ellaza.android.viewer.groupnavi.MapGroupListIconViewerAspect", initError );
	}
	
	
	public static <T extends Annotation> T getAnnotationOf(Class<T> annotationType) {
		// The requested type is matched by the hash of its class name against a fixed constant;
		// any other type gets null.
		if (annotationType.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}
	
	public static boolean isInitialized(){
		return instance != null;
	}
	
	@DeclareMixin( 
		"com.ellaza.android.viewer.groupnavi.MapGroupListIconViewer"	)
	AnnotationReader createAnnotationProvider(ButtonViewer target) {
		
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationType) {
				return GroupListIconViewerAspect.getAnnotationOf(annotationType);
			}
		};
	}
	
	static class GroupListIconViewerSetting implements ViewerSetting {

		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupListIconViewerSetting.class;
		}

		@Override
		public Layout[] layouts() {
			// A new array with both layouts is built on each call, portrait first.
			return new Layout[] { new PortraitLayout(), new LandscapeLayout() };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public Class[] layoutClasses() {
			// Empty arrays rather than null.
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		static class PortraitLayout implements Layout {

			@Override
			public Class<? extends Annotation> annotationType() {
				return PortraitLayout.class;
			}

			@Override
			public Class<? extends View> contentViewClass() {
				return FadeAnimationView.class;
			}

			@Override
			public boolean cacheLayout() {
				return true;
			}

			@Override
			public int layoutId() {
				return 0;
			}

			@Override
			public String name() {
				// The portrait layout's name is "layout_portrait", which is the value the
				// landscape layout's useView refers to.
				return "layout_portrait";
			}

			@Override
			public String useView() {
				return "layout_self";
			}
		}

		static class LandscapeLayout implements Layout {

			@Override
			public Class<? extends Annotation> annotationType() {
				return LandscapeLayout.class;
			}

			@Override
			public Class<? extends View> contentViewClass() {
				return ViewStub.class;
			}

			@Override
			public boolean cacheLayout() {
				return true;
			}

			@Override
			public int layoutId() {
				return 0;
			}

			@Override
			public String name() {
				return "layout_landscape";
			}

			@Override
			public String useView() {
				// The landscape layout points by name to the portrait layout, while the portrait
				// layout uses "layout_self".
				return "layout_portrait";
			}
		}
	}

}

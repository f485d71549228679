/*
 * AspectJ aspect that supplies annotation lookup and view injection to PhotoFramePopupViewer. A
 * static ViewerSetting instance stands in for the viewer's annotation and lists the photo frame
 * layout. A singleton created in a static block backs getInstance, which the viewer calls lazily
 * to build its annotation reader and injection listener. The listener binds the viewer's ViewPager
 * from its content view.
 */
package com.ellaza.android.viewer.bubble;

import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class PhotoFramePopupViewerAspect {
	/**
	 * Answers for the viewer's ViewerSetting. The only layout it lists is the photo frame.
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return PhotoFramePopupViewerAspect.SettingAnnotation.class;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}
		
		@Override
		public int[] layoutIds() {
			return new int[] {
				R.layout.photo_frame };
		}
		
		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};
	@SuppressWarnings("unused")
	private static final BasicManager basicManager = BasicManager.getInstance();
	@SuppressWarnings("unused")
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("unused")
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * When static initialisation failed, this throws NoAspectBoundException with the saved error
	 * as cause, so callers never receive null.
	 */
	public static PhotoFramePopupViewerAspect getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException ("com.ellaza.android.viewer.bubble.PhotoFramePopupViewerAspect"
			, initError);
		}
		return INSTANCE;
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
		// Matches the requested class name's hash against a fixed value, returning VIEWER_SETTING
		// on a match and null otherwise.
		if (annotation.getName().hashCode() == -1698572814) return (T) VIEWER_SETTING;
		return null;
	}
	
	/**
	 * Lets callers check for a live singleton without triggering the exception from getInstance.
	 */
	public static boolean isBound() {
		return INSTANCE != null;
	}
	public static PhotoFramePopupViewerAspect INSTANCE;
	static {
		// A failure here is stored in initError rather than propagated, which keeps class loading
		// from failing.
		try {
			
			INSTANCE = new PhotoFramePopupViewerAspect();
			
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	private static Throwable initError;
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.bubble.PhotoFramePopupViewer")
	AnnotationReader createAnnotationProvider (final PhotoFramePopupViewer viewer) {
		return new AnnotationReader() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotation) {
				return findAnnotation(annotation);
			}

		};
	}
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.bubble.PhotoFramePopupViewer")
	InjectViewListener createInjectViewListener (final PhotoFramePopupViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
			ViewFinder finder = new ViewFinder(viewer.getContentView());   
			// Sets the package-private viewPager field directly, after looking it up in the
			// viewer's content view with index 0.
			viewer.viewPager = (ViewPager) finder.findViewById(R.id.vp_photo_frame, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
			new ViewFinder(viewer.getContentView());   
		}
	};
}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
}

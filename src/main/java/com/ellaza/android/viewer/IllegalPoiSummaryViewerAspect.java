/*
 * Provides the illegal-POI summary viewer's settings and view binding through AspectJ mixins. The
 * static block creates the singleton aspect. annotationSetting declares LinearLayout and ViewStub
 * layout classes and no layout ids. The two mixin factories give a viewer an AnnotationReader that
 * answers from that setting, and an InjectViewListener that binds its top and share views from the
 * content view.
 */
package com.ellaza.android.viewer;

import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IllegalPoiSummaryViewerAspect {
	public static IllegalPoiSummaryViewerAspect instance = null;

	
	/**
	 * Throws NoAspectBoundException with the captured initialization error when no instance was
	 * created.
	 */
	public static IllegalPoiSummaryViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.IllegalPoiSummaryViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Returns annotationSetting only for the type whose class name hashes to the stored value, and
	 * null for every other type.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// 按注解类名的 hashCode 匹配
		if (annotationClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) annotationSetting;
	}

	public static boolean isInitialized() {
		return instance != null;
	}
	
	static {
		try {
			// Runs before the initError declaration below. Because that field has no initializer,
			// the recorded error is kept; adding an explicit = null there would erase it.
			initInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}
	
	private static Throwable initError;
	
	/*
	 * annotation区域
	 * 用来获取相应注解
	 */
	public static final ViewerSetting annotationSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { LinearLayout.class, ViewStub.class };
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static void initInstance() {
		instance = new IllegalPoiSummaryViewerAspect();
	}
	
	@DeclareMixin("com.ellaza.android.viewer.IllegalPoiSummaryViewer")
	AnnotationReader createAnnotationProxy(final com.ellaza.android.viewer.IllegalPanelInfoViewer viewerInstance) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// Delegates to the shared static setting, so every viewer gets the same
				// annotation.
				return findAnnotation(annotationClass);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.IllegalPoiSummaryViewer")
	InjectViewListener createInjectListener(final com.ellaza.android.viewer.IllegalPanelInfoViewer viewerInstance) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Bound from the viewer's content view, which must already exist. The casts to
				// BaseView and TextView throw ClassCastException if the views at these ids are of
				// other types.
				ViewFinder finder = new ViewFinder(viewerInstance.getContentView());
				viewerInstance.topView = (BaseView) finder.findViewById(R.id.annotation_illegal_panel_top, 0);
				viewerInstance.shareView = (TextView) finder.findViewById(R.id.annotation_illegal_panel_share, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(viewerInstance.getContentView());
			}
		};
	}
}

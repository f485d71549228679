/*
 * Supplies the exit dialog viewer's settings and view wiring through AspectJ mixins. A singleton
 * aspect instance is created during class initialization. A fixed ViewerSetting names the
 * close-navigation dialog layout. Two mixin factories give each target viewer an AnnotationReader
 * that answers from that setting, and an InjectViewListener that binds the dialog's three buttons
 * from the inflated content view. Both annotation lookups and view injection rely on this static
 * state being ready before any viewer asks for it.
 */
package com.ellaza.android.viewer;

import android.widget.LinearLayout;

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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AppExitViewerAspect
{
	public static AppExitViewerAspect instance = null;
	
	/**
	 * Fails with NoAspectBoundException when construction produced no instance; the exception
	 * carries whatever the static initializer caught.
	 */
	public static AppExitViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.AppExitViewerAspect", initFailureCause);
		}
		return instance;
	}
	
	/**
	 * Only the one annotation type whose class name hashes to the stored value gets
	 * annotationSetting. Every other requested type yields null, so callers must handle a missing
	 * annotation.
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
			return new int[] { R.layout.lay_dialog_close_navigation };
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static Throwable initFailureCause;
	
	static  {
		try {
			// Any failure is recorded rather than thrown, so class loading still succeeds and
			// getInstance reports the cause later.
			initInstance();
		} catch (Throwable throwable) {
			initFailureCause = throwable;
		}
	}
	
	@DeclareMixin("com.ellaza.android.viewer.AppExitViewer")
	AnnotationReader createAnnotationProxy(final com.ellaza.android.viewer.CloseNavigationViewer viewerInstance)
	{
		return new AnnotationReader()
		{
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass)
			{
				return AppExitViewerAspect.findAnnotation(annotationClass);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.AppExitViewer")
	InjectViewListener createInjectListener(final com.ellaza.android.viewer.CloseNavigationViewer viewerInstance) { 
		return new InjectViewListener()
		{
			@Override
			public void injectView()
			{
				// Looks up views inside the viewer's content view, so it must run after that view
				// exists. Each found view is cast to LinearLayout, and a view of another type at
				// these ids would throw ClassCastException.
				ViewFinder finder = new ViewFinder(viewerInstance.getContentView());
				viewerInstance.endNavigationButton = (LinearLayout)finder.findViewById(R.id.end_navigation, 0);
				viewerInstance.exitAppButton = (LinearLayout)finder.findViewById(R.id.exit_app, 0);
				viewerInstance.cancelButton = (LinearLayout)finder.findViewById(R.id.tv_navigation_cancel, 0);
			}
			
			@Override
			public void injectViewToSubViewer()
			{
				new ViewFinder(viewerInstance.getContentView());
			}
		};
	}

	private static void initInstance() {
		instance = new AppExitViewerAspect();
	}
	
}

/*
 * An AspectJ singleton aspect that adds generated wiring to MakeSureLoginCarViewer. After each
 * constructor runs, it supplies a TitleViewer if none was set. It also mixes in an
 * AnnotationReader and an InjectViewListener. The reader answers annotation lookups from the
 * static setting object, which names the layout. The listener first binds the back, login and
 * cancel widgets, then hands the title region to the title sub-viewer, both found under the
 * viewer's content view. The static initializer creates the single instance, and any failure there
 * is kept for getInstance to report.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MakeSureLoginCarViewerAspect {


	/** 单例 Aspect 实例。 */
	public static MakeSureLoginCarViewerAspect ajc$perSingletonInstance = null;
	
	
	/**
	 * {@link BasicManager}.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * {@link EventManager}.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	/**
	 * {@link BackStackManager}.
	 */
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	
	/**
	 * 创建 Aspect 实例。
	 */
	private static void ajc$createAspectInstance() {
		ajc$perSingletonInstance =  new MakeSureLoginCarViewerAspect();
	}
	
	
	/**
	 * {@link MakeSureLoginCarViewer} 的注解配置信息。
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return MakeSureLoginCarViewerAnnotation.class;
		}


		@Override
		public int[] layoutIds() {
			// Two layout slots; only the first names a layout, and the second holds 0.
			return new int[]{ R.layout.lay_make_sure_login_car, 0 };
		}


		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}


		@Override
		public int cacheData() {
			return 0;
		}


		@Override
		public int flag() {
			return 0;
		}


		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
	};


	/**
	 * Only the hash of the requested annotation type's name is compared, not the name itself; the
	 * one matching constant returns setting, and any other type gets null.
	 */
	public static <T extends Annotation> T findAnnotation(final Class<T> annoType) {
		// 按注解类名的哈希值匹配
		switch( annoType.getName().hashCode() ) {
			case -1698572814:
				return (T) MakeSureLoginCarViewerAspect.setting;
		}
		return null;
	}


	/**
	 * True once the static initializer has created the instance; stays false if construction
	 * threw.
	 */
	public static boolean isBound() {
		return ajc$perSingletonInstance != null;
	}


	/**
	 * Throws NoAspectBoundException with the recorded init failure as its cause when class
	 * initialization did not produce an instance.
	 */
	public static MakeSureLoginCarViewerAspect getInstance() {
		if(ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.MakeSureLoginCarViewerAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}


	/**
	 * Set only when ajc$createAspectInstance throws during class initialization; otherwise it
	 * stays null.
	 */
	private static Throwable ajc$initFailureCause;
	static{try {
		ajc$createAspectInstance();
	} catch (Throwable cause) {
		ajc$initFailureCause = cause;
	}
	}


	/**
	 * Runs after a MakeSureLoginCarViewer constructor finishes; the null check keeps a TitleViewer
	 * that the constructor already assigned.
	 */
	@After("initialization(com.ellaza.android.viewer.user.MakeSureLoginCarViewer.new(..))")
	public void initSubViewers(JoinPoint jpc) {
		MakeSureLoginCarViewer viewer = (MakeSureLoginCarViewer) jpc.getThis();
		if(viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}


	/**
	 * Each viewer gets a reader that ignores the viewer argument and delegates to findAnnotation,
	 * so every instance sees the same setting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.MakeSureLoginCarViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProvider(MakeSureLoginCarViewer viewer) {
		return new com.valmetec.android.anno.AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return MakeSureLoginCarViewerAspect.findAnnotation(annoType);
			}
		};
	}


	@DeclareMixin("com.ellaza.android.viewer.user.MakeSureLoginCarViewer")
	InjectViewListener createViewListener(final MakeSureLoginCarViewer loginViewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each lookup passes 0 as the second findViewById argument and casts to the widget
				// type, so a view of another type throws ClassCastException.
				ViewFinder viewFinder = new ViewFinder(loginViewer.getContentView());
				loginViewer.backButton = (ImageView) viewFinder.findViewById(R.id.iv_back, 0);
				loginViewer.loginButton = (TextView) viewFinder.findViewById(R.id.tv_login, 0);
				loginViewer.cancelButton = (TextView) viewFinder.findViewById(R.id.tv_cancel_login, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Only the title sub-viewer is bound, and only if titleViewer is non-null;
				// initSubViewers normally fills it after construction.
				ViewFinder viewFinder = new ViewFinder(loginViewer.getContentView());

				if(loginViewer.titleViewer != null) {
					View titleView = viewFinder.findViewById(R.id.title_make_sure_login_car, 0);
					loginViewer.titleViewer.useByAssignment(loginViewer, titleView);
				}
			}
		};
	}

	// Marker types returned from annotationType().
	@interface MakeSureLoginCarViewerAnnotation {
	}
}

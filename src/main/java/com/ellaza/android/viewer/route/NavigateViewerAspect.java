/*
 * Supplies, as an AspectJ aspect, the wiring that NavigateViewer's annotations describe. It holds
 * a singleton built in a static block and a ViewerSetting instance carrying the two layout ids. It
 * also provides mixins for annotation lookup and view injection, plus after-construction advice
 * that creates the nested viewers and registers page-event receivers. NavigateViewer's constructor
 * calls that advice through getInstance, so a failure to build the singleton surfaces there as
 * NoAspectBoundException carrying initError. Each receiver pairs a viewer callback with an inline
 * PageTrigger that lists the event ids and a receive flag matching the viewer method's
 * @PageTrigger.
 */
package com.ellaza.android.viewer.route;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.CapsuleButtonViewer;
import com.ellaza.android.viewer.routebrowse.NaviFutureViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 生成AOP的切面类.
 */
@Aspect
public class NavigateViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * 切面实例.
	 */
	public static NavigateViewerAspect instance;
	
	/**
	 * AspectJ构造类实例时抛出的异常，通过{@link #getInstance()}向外抛出.
	 */
	private static Throwable initError;
	
	/**
	 * {@link ViewerSetting}注解实例，跟随静态类.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
	
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int flag() {
			return 0;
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
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.view_start_navigate,R.layout.view_start_navigate_land
			};
		}
	};
	
	/**
	 * 构造类.
	 */
	private static void createInstance() {
		instance = new NavigateViewerAspect(); 
	}
	
	/**
	 * 在类加载时构造切面类的实例.
	 */
	static {
		// Catching Throwable keeps class loading from failing; the error is kept and rethrown by
		// getInstance on first use.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * 获得切面类实例.
	 * @return 切面类实例
	 */
	public static NavigateViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.NavigateViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	/**
	 * 按注解类名的哈希值从{@link #viewerSetting}中获取注解实例.
	 * @param annoClass 注解类
	 * @return 获取的注解实例
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		// Chooses by the hash of the class name: a matching hash returns the shared viewerSetting
		// cast to T, and every other annotation class gets null.
		switch (annoClass.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}
	
	/**
	 * 验证类实例构造.
	 * @return 是否构造成功
	 */
	public static boolean isInstanceCreated() { 
		return instance != null;
	}
	
	/**
	 * 为 NavigateViewer 混入注解读取接口.
	 * @param viewer 目标实例
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.NavigateViewer")
	AnnotationReader createAnnotationProvider(final NavigateViewer viewer) {
		// The reader ignores the viewer and delegates to findAnnotation, so every NavigateViewer
		// sees the same ViewerSetting and no other annotation.
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}
	
	/**
	 * 为 NavigateViewer 混入视图注入接口.
	 * @param viewer 目标实例
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.NavigateViewer")
	InjectViewListener createViewInjector(final NavigateViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectViewToSubViewer() {
				// Each non-null capsule field is handed the view with its id from the viewer's
				// content view, with the viewer as owner, so the content view must already be
				// inflated.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				
				if (viewer.arNavigate != null) {
					View contentView = viewFinder.findViewById(R.id.ar_navigate, 0);
					viewer.arNavigate.useByAssignment(viewer, contentView);
				}
				if (viewer.startNavigate != null) {
					View contentView = viewFinder.findViewById(R.id.start_navigate, 0);
					viewer.startNavigate.useByAssignment(viewer, contentView);
				}
				if (viewer.futureRoute != null) {
					View contentView = viewFinder.findViewById(R.id.future_route, 0);
					viewer.futureRoute.useByAssignment(viewer, contentView);
				}
			}
			
			@Override
			public void injectView() {
				// Assigns the @FieldId fields by cast, so a layout whose view under one of these
				// ids has another type throws ClassCastException here.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());

				viewer.startNaviContainer = (LinearLayout) viewFinder.findViewById(R.id.start_navi_container, 0);

				viewer.btnFutureContainer = (ConstraintLayout) viewFinder.findViewById(R.id.btn_future_container, 0);

				viewer.leftContainer = (ConstraintLayout) viewFinder.findViewById(R.id.left_container, 0);

				viewer.tvStart = (TextView) viewFinder.findViewById(R.id.tv_start, 0);

				viewer.tvArrived = (TextView) viewFinder.findViewById(R.id.tv_arrived, 0);

			}
		};
	}

	/**
	 * 构造完成后实例化嵌套Viewer并注册事件接收器.
	 * @param joinPoint 连接点
	 */
	@After("initialization(com.ellaza.android.viewer.route.NavigateViewer.new(..))")
	public void registerEventReceivers(final JoinPoint joinPoint) {
		// 实例化嵌套Viewer
		if (((NavigateViewer) joinPoint.getThis()).arNavigate == null) {
			((NavigateViewer) joinPoint.getThis()).arNavigate = new CapsuleButtonViewer();
		}
		if (((NavigateViewer) joinPoint.getThis()).startNavigate == null) {
			((NavigateViewer) joinPoint.getThis()).startNavigate = new CapsuleButtonViewer();
		}
		if (((NavigateViewer) joinPoint.getThis()).futureRoute == null) {
			((NavigateViewer) joinPoint.getThis()).futureRoute = new CapsuleButtonViewer();
		}
		if (((NavigateViewer) joinPoint.getThis()).routeBrowser == null) {
			((NavigateViewer) joinPoint.getThis()).routeBrowser = new NaviFutureViewer();
		}
		// 注册事件接收器
		eventManager.storeMonitorEvent(new ViewerEventReceiver<NavigateViewer>((NavigateViewer) joinPoint.getThis()) {
			@Override
			protected boolean isReady(NavigateViewer viewer) {
				return viewer.isAttached();
			}
			
			@Override
			protected void doInvoke(NavigateViewer viewer) {
				viewer.refreshRouteView();
			}
		}, new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {
					
				};
			}
			
	
			@Override
			public int receiveFlag() {
				return 2;
			}
			
			@Override
			public int[] value() {
				return new int[] {
						R.id.event_navi_new_route
				};
			}
		});
		
		// Walk or group change refreshes the AR button, which hides itself while either mode is
		// active.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<NavigateViewer>((NavigateViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(NavigateViewer viewer) {
				viewer.refreshArButton();
			}
		}, new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {
						R.id.event_navi_walk_change, R.id.event_navi_group_change
				};
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {
					
				};
			}
			
	
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		
		// Walk change resets the future bar and sets skipNextRefresh through onNaviWalkChange.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<NavigateViewer>((NavigateViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(NavigateViewer viewer) {
				viewer.onNaviWalkChange();
			}
		}, new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {
					
				};
			}
			
	
			@Override
			public int receiveFlag() {
				return 0;
			}
			
			@Override
			public int[] value() {
				return new int[] {
						R.id.event_navi_walk_change
				};
			}
		});
		
		// Walk change and new route both restyle the buttons through onRouteOrWalkChange.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<NavigateViewer>((NavigateViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(NavigateViewer viewer) {
				viewer.onRouteOrWalkChange();
			}
		}, new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {
						R.id.event_navi_walk_change, R.id.event_navi_new_route
				};
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {
					
				};
			}
			
	
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}
}

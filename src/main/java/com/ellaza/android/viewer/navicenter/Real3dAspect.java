/*
 * Counterpart of NavigateBottomAspect for Real3dViewer. It holds a single aspect object created at
 * class load and a fixed ViewerSetting naming the two real3d layouts. It also supplies an event
 * receiver registered from each viewer's constructor and an injector that fills the viewer's
 * Real3dView field. Real3dViewer's constructor and its lazy getAnnotation and inject methods all
 * go through getInstance, which throws if the static setup failed.
 */
package com.ellaza.android.viewer.navicenter;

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
import com.ellaza.map.Real3dView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class Real3dAspect {

	/**
	 * Null only when construction in the static block failed; getInstance then throws and
	 * isInstalled returns false.
	 */
	public static Real3dAspect instance = null;

	/**
	 * Both layout ids are real layouts here, with no trailing 0; all other members are empty or
	 * zero.
	 */
	public static final ViewerSetting real3dSetting = new ViewerSetting(){

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[]{ R.layout.layout_real3d_view, R.layout.layout_real3d_land_view,};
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
		}};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps the static block's failure so getInstance can report it as the cause.
	 */
	private static Throwable ajc$initFailureCause;

	static {
		try {
			ajc$postClinit();
		} catch(Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	private static void ajc$postClinit() {
		instance = new Real3dAspect();
	}

	public static Real3dAspect getInstance() {
		if(instance == null)
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.Real3dViewerAspect",ajc$initFailureCause);
		else
			return instance;
	}

	// 注解判断
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String annoTypeName = annotationType.getName();
		// Returns real3dSetting only when the name's hash matches the single case; any other
		// annotation type yields null.
		switch(annoTypeName.hashCode()) {
		case -1698572814:
			return (T) real3dSetting;
		}
		return null;
	}

	public static boolean isInstalled() {
		return instance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.navi.Real3dViewer")
	AnnotationReader getAnnotationDelegate(Real3dViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return Real3dAspect.findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Registers a receiver that calls refreshVisibility on event_navi_real3d_update with receive
	 * flag 2; its isReady override returns whether the viewer is attached.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.navi.Real3dViewer.new(..))")
	public void registerMonitorEvent(final JoinPoint joinPoint) {
		final Real3dViewer that = (Real3dViewer) joinPoint.getThis();
		// 注册事件接收器
		eventManager.storeMonitorEvent(new ViewerEventReceiver<Real3dViewer>(
				(Real3dViewer)joinPoint.getThis()){
			@Override
			protected void doInvoke(Real3dViewer _this){
				_this.refreshVisibility();
			}
			@Override
			protected boolean isReady(Real3dViewer _this){
			return _this.isAttached();
			}
		}, new PageTrigger(){  
			public int[] value(){
				return new int[] {R.id.event_navi_real3d_update};
			}
			public int receiveFlag(){
				return 2;
			}

			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			public PageMapping[] page() {
				return new PageMapping[0];
			}
		});
	}

	/**
	 * Creates the injector Real3dViewer caches; only injectView touches the viewer.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.navi.Real3dViewer")
	InjectViewListener provideViewInjector(final Real3dViewer that) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				final Real3dViewer ub =  that;
				ViewFinder finder = new ViewFinder(ub.getContentView());
				// The lookup result is cast without a check, so the id must resolve to a
				// Real3dView or null.
				ub.real3dView = (Real3dView) finder.findViewById(R.id.id_real3d_view, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				final Real3dViewer ub =  that;
				ViewFinder finder = new ViewFinder(ub.getContentView());
			}
		};
	}
}

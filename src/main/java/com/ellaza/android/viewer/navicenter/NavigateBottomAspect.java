/*
 * Supplies the aspect side of NavigateBottomViewer. A single aspect object is built in the static
 * initializer. findAnnotation resolves lookups to one fixed ViewerSetting. registerMonitorEvent is
 * called from each viewer constructor's finally block and ties navigation events to refreshState.
 * provideViewInjector binds the bottom bar's buttons and view fields. The viewer lazily obtains
 * its annotation reader and injector through getInstance, so the static setup must have succeeded
 * before any viewer is built or inflated.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class NavigateBottomAspect {

	/**
	 * Set once by the static initializer; it stays null if that construction threw, in which case
	 * getInstance throws and isInstalled returns false.
	 */
	public static NavigateBottomAspect instance = null;

	/**
	 * Fixed setting handed to every matching lookup: the navigate_bottom layout followed by 0 as
	 * the second layout id, with no nested layouts or layout classes and zero cache and flag
	 * values.
	 */
	public static final ViewerSetting navigateBottomSetting = new ViewerSetting(){

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[]{ R.layout.navigate_bottom, 0 };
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
	/**
	 * Receives the per-viewer event registration made in registerMonitorEvent.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Holds whatever ajc$postClinit threw, so getInstance can attach it as the cause when no
	 * instance exists.
	 */
	private static Throwable ajc$initFailureCause;

	static {
		// Catching Throwable keeps a failed construction from failing class loading; the failure
		// surfaces later through getInstance instead.
		try {
			ajc$postClinit();
		} catch(Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	private static void ajc$postClinit() {
		instance = new NavigateBottomAspect();
	}

	/**
	 * Throws NoAspectBoundException rather than returning null, so callers such as the viewer's
	 * constructor fail at once when the aspect could not be built.
	 */
	public static NavigateBottomAspect getInstance() {
		if(instance == null)
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NavigateBottomViewerAspect",ajc$initFailureCause);
		else
			return instance;
	}

	// 注解判断
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Matches on the type name's hash code: a name with exactly that hash gets
		// navigateBottomSetting cast to T, and every other annotation type gets null.
		String annoTypeName = annotationType.getName();
		switch(annoTypeName.hashCode()) {
		case -1698572814:
			return (T) navigateBottomSetting;
		}
		return null;
	}

	public static boolean isInstalled() {
		return instance != null;
	}

	/**
	 * Builds the reader that the viewer caches in its own getAnnotation; it ignores the viewer
	 * argument and forwards every lookup to findAnnotation.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.navi.NavigateBottomViewer")
	AnnotationReader getAnnotationDelegate(NavigateBottomViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NavigateBottomAspect.findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Registers one receiver per viewer instance with the event manager: when any of the three
	 * navigation events in the trigger fires, the receiver calls refreshState on that viewer; the
	 * trigger uses receive flag 0 and no page mappings.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.navi.NavigateBottomViewer.new(..))")
	public void registerMonitorEvent(final JoinPoint joinPoint) {
		final NavigateBottomViewer that = (NavigateBottomViewer) joinPoint.getThis();
		// 注册事件接收器
		 eventManager. storeMonitorEvent(new ViewerEventReceiver<NavigateBottomViewer>(
				(NavigateBottomViewer)joinPoint.getThis()){
			@Override
			protected void doInvoke(NavigateBottomViewer _this){
				_this.refreshState();
			}
			
		}, new PageTrigger(){  
			public int[] value(){
				return new int[] {R.id.event_navi_track_change,R.id.event_navi_data_change,R.id.event_navi_real3d_update};
			}
			public int receiveFlag(){
				return 0;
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
	 * Creates the injector the viewer caches; injectView routes button clicks to the viewer and
	 * fills its three view fields.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.navi.NavigateBottomViewer")
	InjectViewListener provideViewInjector(final NavigateBottomViewer that) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				final NavigateBottomViewer ub =  that;
				ViewFinder finder = new ViewFinder(ub.getContentView());
				// Each button lookup is null-checked, so a layout without that id is skipped;
				// every listener set here calls the viewer's single onClick, which switches on the
				// view id.
				View v0 = finder.findViewById(R.id.id_navigate_bottom_center, 0);
				if(v0 != null) {
					v0.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ub.onClick(v);
						}
					});
				}
				View v1 = finder.findViewById(R.id.id_navigate_bottom_exit, 0);
				if(v1 != null) {
					v1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ub.onClick(v);
						}
					});
				}
				
				View v2 = finder.findViewById(R.id.id_navigate_bottom_setting, 0);
				if(v2 != null) {
					v2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ub.onClick(v);
						}
					});
				}
				
				View va = finder.findViewById(R.id.id_navigate_bottom_real3d_exit, 0);
				if(va != null) {
					va.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ub.onClick(v);
						}
					});
				}
				// exitView is bound to the real3d exit button; the plain exit button only gets a
				// click listener and has no field.
				ub.centerView = finder.findViewById(R.id.id_navigate_bottom_center, 0);
				ub.settingView = finder.findViewById(R.id.id_navigate_bottom_setting, 0);
				ub.exitView = finder.findViewById(R.id.id_navigate_bottom_real3d_exit, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				final NavigateBottomViewer ub =  that;
				ViewFinder finder = new ViewFinder(ub.getContentView());
			}
		};
	}
}

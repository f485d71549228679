/*
 * Supplies the wiring for WifiTransportViewer: a singleton aspect that answers the viewer's
 * annotation lookups, binds its views and registers its page-trigger event receivers. The
 * singleton is made in the static initializer, and any failure is kept and rethrown by getInstance
 * as the cause of NoAspectBoundException. The viewer calls registerMonitorEvents from its
 * constructor. It later asks for an annotation reader and a view injector, which read and assign
 * its package-private fields directly. Annotation lookups resolve through findViewerSetting to the
 * VIEWER_SETTING constant.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
import android.widget.TextView;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WifiTransportViewerAspect {
	
	/**
	 * Set once by the static initializer; it stays null if construction failed, which getInstance
	 * then reports.
	 */
	public static WifiTransportViewerAspect instance = null;

	/**
	 * The viewer setting of WiFiTransportMViewer.<br>
	 * WiFiTransportMViewer的页面设置。
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		// Same two layout ids as the @ViewerSetting on WifiTransportViewer; a new array is
		// returned on each call, so callers cannot change the constant.
		@Override
		public int[] layoutIds() {
			return new int[] { 0, R.layout.lay_land_wifi_transport_car };
		}
		
		// The remaining members declare no layout classes, layouts, flag or cached data: each
		// returns an empty array or 0.
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	
	/**
	 * The event manager.<br>
	 * 事件管理者
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	
	/**
	 * The back stack manager.<br>
	 * 返回栈管理者
	 */
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Keeps any Throwable thrown while creating the singleton so that getInstance can attach it as
	 * the cause; catching it also keeps class initialisation from failing.
	 */
	private static Throwable initError = null;
	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	private static void createInstance() {
		// Runs only from the static initializer, so the instance exists before any viewer
		// constructor asks for it, unless this threw.
		instance = new WifiTransportViewerAspect();
	}

	/**
	 * Throws instead of returning null, so every viewer call into the aspect fails at once if the
	 * static setup failed.
	 */
	public static WifiTransportViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.WiFiTransportMViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Lets callers check availability without triggering the exception in getInstance.
	 */
	public static boolean isInstanceCreated() {
		return instance != null;
	}
	
	
	/**
	 * Matches on the hash code of the requested class name: only the single case constant yields
	 * VIEWER_SETTING (an unchecked cast to T), and every other class gives null.
	 */
	public static <T extends Annotation> T findViewerSetting(Class<T> clazz) {
		T t = null;
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			t = (T) VIEWER_SETTING;
			break;

		default:
			break;
		}
		return t;
	}
	
	/**
	 * Create the annotation provider for WiFiTransportMViewer.<br>
	 * 为WiFiTransportMViewer创建注解阅读器。
	 * 
	 * @param viewer The target viewer instance.<br>
	 * 目标Viewer实例。
	 * @return The created annotation reader for the target viewer.<br>
	 * 为目标Viewer创建的注解阅读器。
	 */
	@DeclareMixin("com.ellaza.android.viewer.transport.WiFiTransportMViewer")
	AnnotationReader createAnnotationProvider(final WifiTransportViewer viewer) {
		// The viewer argument is unused; every lookup goes to findViewerSetting, so all instances
		// share one setting.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findViewerSetting(clazz);
			}
		};
	}
	
	/**
	 * Create the view injector for WiFiTransportMViewer.<br>
	 * 为WiFiTransportMViewer创建页面注解注入器。
	 * 注解注入器有两个职责：<br>
	 * 1 注入页面元素到字段。<br>
	 * 2 注入其它注解的注入器。如果目标Viewer有内部Viewer，要确保注解注入器必须也把内部Viewer的注解注入器返回。
	 * 
	 * @param viewer The target viewer instance.<br>
	 * 目标Viewer实例。
	 * @return The created view injector for the target viewer.<br>
	 * 为目标Viewer创建的页面注解注入器。
	 */
	@DeclareMixin("com.ellaza.android.viewer.transport.WiFiTransportMViewer")
	InjectViewListener createViewInjector(final WifiTransportViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Looks up views under the viewer's content view, so it must run after that view
				// exists. The casts assume those ids are TextViews in the layout, except
				// usb_connect_progress, which stays a plain View.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.connectProgress = finder.findViewById(R.id.usb_connect_progress, 0);;
				viewer.linkStatus = (TextView)finder.findViewById(R.id.tv_link_status, 0);;
				viewer.currentWifi = (TextView)finder.findViewById(R.id.tv_current_wifi, 0);;
				viewer.transportWifiContent = (TextView)finder.findViewById(R.id.tv_transport_wifi_content_2, 0);;
				viewer.currentDevice = (TextView)finder.findViewById(R.id.tv_current_device, 0);;
			}
			@Override
			public void injectViewToSubViewer() {
			
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Binds the sub-viewer only when it is present, which registerMonitorEvents
				// normally ensures; the main viewer and the title_wifi_type_car view are passed to
				// useByAssignment.
				if (viewer.titleViewer != null) {
					View view0 = finder.findViewById(R.id.title_wifi_type_car, 0);
					viewer.titleViewer.useByAssignment(viewer, view0);
				}
			
			}
		};
	}
	
	/**
	 * Register automatic monitor events.<br>
	 * 注册自动监听操作。
	 * 
	 * @param joinPoint The join point information.<br>
	 * 切入点信息。
	 */
	@After("initialization(com.ellaza.android.viewer.transport.WiFiTransportMViewer.new(..))")
	public void registerMonitorEvents(JoinPoint joinPoint) {
		//附加内部Viewer
		WifiTransportViewer viewerInstance = (WifiTransportViewer) joinPoint.getThis();
		// Provides a default TitleViewer so that preSubUse and injectViewToSubViewer find a
		// non-null sub-viewer.
		if (viewerInstance.titleViewer == null) {
			viewerInstance.titleViewer = new TitleViewer();
		}
		
		// Each of the eleven calls below stores a receiver bound to this viewer, with a
		// PageTrigger listing a single event id, no page mappings and receive flag 0. When that id
		// fires, doInvoke calls the matching handler on the viewer. The ids must match the
		// @PageTrigger annotations on the viewer's methods.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					// doInvoke receives the viewer held by the receiver; its parameter shadows the
					// local of the same name.
					viewerInstance.onLinkOk();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				// annotationType returns the anonymous class itself, as VIEWER_SETTING does.
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_link_ok, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		// The no-WiFi, WiFi open, WiFi close and server-exit receivers all end in refreshLinkState
		// on the viewer.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onNoWifi();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_link_no_wifi, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onWifiOpen();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_client_wifi_open, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onWifiClose();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_client_wifi_close, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		// The download begin, progress, end, cancel and error events each reach a separate
		// handler; only startDownload creates the sync dialog that the others update.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.startDownload();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.download_all_item_begin, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onDownloading();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.download_all_item_downloading, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onDownloadFinish();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.download_all_item_end, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onDownloadCancel();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_server_data_download_cancel, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onDownloadError();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.download_all_item_error, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onServerExit();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_link_server_exit_find, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		// Link interrupt is registered last; its handler shows the link-break dialog that appear
		// built.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<WifiTransportViewer>((WifiTransportViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(WifiTransportViewer viewerInstance) {
					viewerInstance.onLinkInterrupt();
				}
				}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[] { 
				R.id.event_link_interrupt, 
				};
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}
}

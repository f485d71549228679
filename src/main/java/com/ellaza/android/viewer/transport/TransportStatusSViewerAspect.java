/*
 * Aspect for TransportStatusSViewer. registerEventReceivers ties the viewer's two refresh methods
 * to connection and data sync events in EventManager, and two mixin factories provide its
 * annotation reader and view injector. The reader returns the static viewerSetting naming the
 * status layout. The injector finds the icon and text views by id in the viewer's content view.
 * The single aspect object is made in the static initializer; if that fails, getInstance reports
 * the saved error.
 */
package com.ellaza.android.viewer.transport;

import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;

@org.aspectj.lang.annotation.Aspect
public class TransportStatusSViewerAspect {

	/**
	 * Keeps the Throwable from createInstance so getInstance can attach it to
	 * NoAspectBoundException.
	 */
	private static Throwable initError;
	private static void createInstance() {
		instance = new TransportStatusSViewerAspect();
	}
	/**
	 * Throws when the static initializer could not build the aspect; otherwise it returns the same
	 * object every time.
	 */
	public static TransportStatusSViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.TransportStatusSViewerAspect", initError);
		}
		return instance;
	}
	/**
	 * This null assignment runs before the static block because static initializers execute in
	 * textual order; placing it after the block would erase the instance.
	 */
	public static TransportStatusSViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// The failure is stored rather than rethrown, so loading this class does not fail and the
		// error only surfaces from getInstance.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Called from the viewer's constructor with a JoinPoint whose this is the new viewer.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.transport.TransportStatusSViewer.new(..))")
	public void registerEventReceivers(JoinPoint jp) {
		TransportStatusSViewer o = (TransportStatusSViewer) jp.getThis();
		// 监听车机连接和断开事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TransportStatusSViewer>((TransportStatusSViewer) jp.getThis()) {
	
			@Override
			protected void doInvoke(TransportStatusSViewer obj) {
				// One receiver covers both the connected and disconnected ids, because
				// refreshConnectStatus reads the current online state itself and picks its branch.
				obj.refreshConnectStatus();
			}
		}, new PageTrigger() {
			@Override
			public int[] value() {
				return new int [] {
					R.id.event_client_connected, R.id.event_client_disconnected
				};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return ConnectedDisconnectedEvent.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {
				};
			}

			@Override
			public int receiveFlag() {
				// Both receivers registered here use receiveFlag 0 and an empty page list.
				return 0;
			}
		});
		// 在收到车机数据同步消息后，刷新界面上显示的车机容量信息
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TransportStatusSViewer>((TransportStatusSViewer) jp.getThis()) {
	
			@Override
			protected void doInvoke(TransportStatusSViewer obj) {
				// Data sync refreshes only the space text and icon; when DataInfo is missing, that
				// method leaves the view unchanged.
				obj.refreshCarSpaceInfo();
			}
		}, new PageTrigger() {
			@Override
			public int[] value() {
				return new int [] {
					R.id.event_client_data_sync
				};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				// Returns a local marker interface, since this PageTrigger is built in code.
				return StatusDataSyncEvent.class;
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

	/**
	 * The reader ignores o and answers from the static findAnnotation, so every status viewer
	 * shares one viewerSetting.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.transport.TransportStatusSViewer")
	AnnotationReader newAnnotationProvider(TransportStatusSViewer o){
		return new AnnotationReader(){
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return TransportStatusSViewerAspect.findAnnotation(cls);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.transport.TransportStatusSViewer")
	InjectViewListener newViewInjector(TransportStatusSViewer o){
		return new InjectViewListener(){	@Override
       public void injectView() {
			// A new ViewFinder over the current content view supplies the icon and text, cast to
			// ImageView and TextView.
			ViewFinder viewFinder = new ViewFinder(o.getContentView());
			o.connectStatusIcon = (ImageView) viewFinder.findViewById(R.id.iv_connect_status, 0);
			o.carStatusText = (TextView) viewFinder.findViewById(R.id.tv_car_status, 0);
		}	@Override
       public void injectViewToSubViewer() {
			// This viewer has no sub-viewer fields, so this method builds a finder and assigns
			// nothing.
			ViewFinder viewFinder = new ViewFinder(o.getContentView());
        }
    };

	}

	/**
	 * Only layoutIds carries data, naming the status layout; the numeric members are 0 and the
	 * arrays are empty.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() { return StatusViewerSettingType.class;}
		@Override
		public int cacheData() {
			return 0;
		}@Override
		public int flag() {
			return 0;
		}@Override
		public Class[] layoutClasses() {
			return new Class[] {
			};
		}@Override
		public int[] layoutIds() {
			return new int[] {R.layout.lay_transport_status_sviewer};
		}@Override
		public Layout[] layouts() {
			return new Layout[] {
			};
		}};

	/**
	 * Compares the requested class name's hashCode with one constant; a match returns
	 * viewerSetting and anything else returns null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// only the ViewerSetting annotation is provided
		switch(cls.getName().hashCode()) {
		case -1698572814:
		return (T) viewerSetting;
		}return null;
	}

	// Marker types returned from annotationType().
	@interface ConnectedDisconnectedEvent {
	}
	@interface StatusDataSyncEvent {
	}
	@interface StatusViewerSettingType {
	}
	}

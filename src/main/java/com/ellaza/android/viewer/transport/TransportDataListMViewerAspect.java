/*
 * Provides the AspectJ support for TransportDataListMViewer. After each viewer is built, it fills
 * in any missing sub-viewers and registers three event receivers with the shared EventManager. Two
 * mixin factories give the viewer an annotation reader and a view injector. The reader answers
 * through findAnnotation, which returns the static viewerSetting naming the list layout. The
 * injector searches the viewer's content view by id, so it can only do its work once that view
 * exists.
 */
package com.ellaza.android.viewer.transport;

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
import com.ellaza.android.viewer.HintViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;

@org.aspectj.lang.annotation.Aspect
public class TransportDataListMViewerAspect {

	/**
	 * Holds whatever createInstance threw during class initialization, so getInstance can report
	 * it as the cause of NoAspectBoundException.
	 */
	private static Throwable initError;
	private static void createInstance() {
		instance = new TransportDataListMViewerAspect();
	}
	/**
	 * Throws NoAspectBoundException when the static initializer failed to build the aspect;
	 * otherwise it returns the one shared object on every call.
	 */
	public static TransportDataListMViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.TransportDataListMViewerAspect", initError);
		}
		return instance;
	}
	/**
	 * Static initializers run in textual order, so this null assignment happens before the static
	 * block below sets the instance; moving the declaration after that block would wipe the
	 * instance out.
	 */
	public static TransportDataListMViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// A Throwable from the constructor is stored instead of rethrown, so the class still loads
		// and the failure only shows up when getInstance is called.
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
	 * Runs after a TransportDataListMViewer finishes construction; jp.getThis() is the new viewer.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.transport.TransportDataListMViewer.new(..))")
	public void registerEventReceivers(JoinPoint jp) {
		TransportDataListMViewer o = (TransportDataListMViewer) jp.getThis();
		// 确保 DataCanSendSViewer dataList And HintViewer emptyDataHint not Null
		if(o.dataList == null) {
			o.dataList = new DataCanSendSViewer();
		}
		if(o.emptyDataHint == null)
			o.emptyDataHint= new HintViewer();
		// 收到数据下载完成的通知
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TransportDataListMViewer>((TransportDataListMViewer) jp.getThis()) {
	
			@Override
			protected void doInvoke(TransportDataListMViewer obj) {
				// Each receiver wraps the viewer and forwards doInvoke to one of its methods, here
				// onDownloadFinished. It is stored with a PageTrigger whose value() names
				// event_client_data_download_finish, with an empty page list and receiveFlag 0.
				obj.onDownloadFinished();
			}
		}, new PageTrigger() {
			@Override
			public int[] value() {
				return new int [] {
					R.id.event_client_data_download_finish
				};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				// This PageTrigger is built in code, so annotationType returns a local marker
				// interface.
				return DataDownloadFinishEvent.class;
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
		// 收到与车机数据同步的通知
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TransportDataListMViewer>((TransportDataListMViewer) jp.getThis()) {
	
			@Override
			protected void doInvoke(TransportDataListMViewer obj) {
				// Same pairing for the data sync event, which is routed to updateDataList.
				obj.updateDataList();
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
				return DataSyncEvent.class;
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
		// 监听车机连接成功事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver<TransportDataListMViewer>((TransportDataListMViewer) jp.getThis()) {
			@Override
			protected boolean isReady(TransportDataListMViewer obj) {
				// Only this receiver overrides isReady, tying its readiness to whether the viewer
				// is attached.
				return obj.isAttached();
			}
	
			@Override
			protected void doInvoke(TransportDataListMViewer obj) {
				obj.onConnected();
			}
		}, new PageTrigger() {
			@Override
			public int[] value() {
				return new int [] {
					R.id.event_client_connected
				};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return ConnectedEvent.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {
				};
			}

			@Override
			public int receiveFlag() {
				// The only receiver here with a nonzero receiveFlag; the other two pass 0.
				return 2;
			}
		});
	}

	/**
	 * The returned reader ignores o and answers every lookup from the static findAnnotation, so
	 * every viewer gets the same viewerSetting.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.transport.TransportDataListMViewer")
	AnnotationReader newAnnotationProvider(TransportDataListMViewer o){
		return new AnnotationReader(){
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return TransportDataListMViewerAspect.findAnnotation(cls);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.transport.TransportDataListMViewer")
	InjectViewListener newViewInjector(TransportDataListMViewer o){
		return new InjectViewListener(){	@Override
       public void injectView() {
			// Each call builds a new ViewFinder over the current content view, so lookups follow
			// whichever layout is in place at that moment.
			ViewFinder viewFinder = new ViewFinder(o.getContentView());
			o.gotoDownloadButton = viewFinder.findViewById(R.id.btn_goto_download, 0);
		}	@Override
       public void injectViewToSubViewer() {
			ViewFinder viewFinder = new ViewFinder(o.getContentView());
			// Each sub-viewer is bound to the view found under its host id through
			// useByAssignment, with this viewer passed as owner.
			if(o.dataList != null) {
				View hostView = viewFinder.findViewById(R.id.rv_data_can_send, 0);
				o.dataList.useByAssignment(o, hostView);
			}if(o.emptyDataHint != null) {
				View hostView = viewFinder.findViewById(R.id.empty_data_hint, 0);
				o.emptyDataHint.useByAssignment(o, hostView);
			}
        }
    };

	}

	/**
	 * Only layoutIds is non-empty, and it names the single list layout; cacheData and flag are 0,
	 * and the class and Layout arrays are empty.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() { return DataListViewerSettingType.class;}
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
			return new int[] {R.layout.lay_transport_data_list_mviewer};
		}@Override
		public Layout[] layouts() {
			return new Layout[] {
			};
		}};

	/**
	 * Compares the String.hashCode of the requested class name with one constant and returns
	 * viewerSetting on a match; any other class gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// only the ViewerSetting annotation is provided
		switch(cls.getName().hashCode()) {
		case -1698572814:
		return (T) viewerSetting;
		}return null;
	}

	// Marker types returned from annotationType().
	@interface DataDownloadFinishEvent {
	}
	@interface DataSyncEvent {
	}
	@interface ConnectedEvent {
	}
	@interface DataListViewerSettingType {
	}
	}

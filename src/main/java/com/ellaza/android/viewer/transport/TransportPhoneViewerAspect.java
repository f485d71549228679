/*
 * Holds what MTransportPhoneViewer needs at construction and at view binding time.
 * adviceConstructor fills the title, status and data list sub viewers when they are null. It then
 * stores two receivers with the shared EventManager. The client disconnected event calls
 * updateUnconnectVisibility. The client connected event, with receive flag 2, calls
 * onConnectStateChanged and is gated by an isReady check on isAttached. The inject listener binds
 * the help button, the open Wi-Fi text and the unconnected layout into viewer fields, and it hands
 * the title and data list views to their sub viewers.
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Aspect for MTransportPhoneViewer. It holds the layout setting, the event receivers, the view
 * binding and the filling of sub viewers, and the viewer reaches all of it through aspectOf().
 */
@Aspect
public class TransportPhoneViewerAspect {
	public static TransportPhoneViewerAspect instance = null;
	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int cacheData() {
			return 0;
		}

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
		public int[] layoutIds() {
			// A single layout, and every other member of this setting is zero or empty.
			return new int[]{R.layout.lay_transport_phone_mviewer};
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initError = null;
	static {
		// A failure here is kept in initError and reported as the cause when aspectOf finds no
		// instance.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance = new TransportPhoneViewerAspect();
	}
	public static TransportPhoneViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.MTransportPhoneViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	// Resolves the annotation by the hash of its class name
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Only the one matching hash yields viewerSetting, and other annotation classes give null.
		switch(annotationClass.getName().hashCode()) {
			case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}
	@After("initialization(com.ellaza.android.viewer.transport.MTransportPhoneViewer.new(..))")
	public void adviceConstructor(JoinPoint joinPoint) {
		// The advice runs after initialization, so the viewer's own field initializers have
		// already run.
		MTransportPhoneViewer mViewer = (MTransportPhoneViewer) joinPoint.getThis();
		// Each sub viewer field is filled only when it is still null, so values already set during
		// construction are kept.
		if (mViewer.titleViewer == null) {
			mViewer.titleViewer = new TitleViewer();
		}		if (mViewer.statusViewer == null) {
			mViewer.statusViewer = new TransportStatusSViewer();
		}		if (mViewer.dataListViewer == null) {
			mViewer.dataListViewer = new TransportDataListMViewer();
		}
		// Each constructed viewer registers its own receiver, bound to that instance, for the
		// client disconnected event.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MTransportPhoneViewer>(
			(MTransportPhoneViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(MTransportPhoneViewer mViewer) {
					// On disconnect the viewer reruns its unconnected visibility update.
					mViewer.updateUnconnectVisibility();
				}
			},
			new PageTrigger() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				@Override
				public PageMapping[] page() {
					return new PageMapping[0];
				}
				@Override
				public int receiveFlag() {
					return 0;
				}
				@Override
				public int[] value() {
					return new int[]{R.id.event_client_disconnected};
				}
			}
		);
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MTransportPhoneViewer>(
			(MTransportPhoneViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(MTransportPhoneViewer mViewer) {
					mViewer.onConnectStateChanged();
				}
				@Override
				protected boolean isReady(MTransportPhoneViewer mViewer) {
					return mViewer.isAttached();
				}
			},
			new PageTrigger() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				@Override
				public PageMapping[] page() {
					return new PageMapping[0];
				}
				@Override
				public int receiveFlag() {
					// Flag 2 here, against 0 for the disconnect receiver.
					return 2;
				}
				@Override
				public int[] value() {
					return new int[]{R.id.event_client_connected};
				}
			}
		);
	}
	@DeclareMixin("com.ellaza.android.viewer.transport.MTransportPhoneViewer")
	AnnotationReader createAnnotationAccessor(com.ellaza.android.viewer.transport.MTransportPhoneViewer mViewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	@DeclareMixin("com.ellaza.android.viewer.transport.MTransportPhoneViewer")
	InjectViewListener createInjectViewListener(com.ellaza.android.viewer.transport.MTransportPhoneViewer mViewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder mViewFinder = new ViewFinder(mViewer.getContentView());
				// Assigned with no null check, so each field takes whatever the finder returns for
				// its id.
				mViewer.userHelperButton = mViewFinder.findViewById(R.id.btn_user_helper, 0);
				mViewer.openWifiView = mViewFinder.findViewById(R.id.tv_transfer_open_wifi, 0);
				mViewer.unconnectLayout = mViewFinder.findViewById(R.id.rl_transport_unconnect, 0);
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder mViewFinder = new ViewFinder(mViewer.getContentView());
				// The title and data list views go to their sub viewers only when those fields are
				// set. The constructor advice creates both when they are null.
				if (mViewer.titleViewer != null) {
					View mView = mViewFinder.findViewById(R.id.title_transport_phone_mviewer, 0);
					mViewer.titleViewer.useByAssignment(mViewer, mView);
				}				if (mViewer.dataListViewer != null) {
					View mView = mViewFinder.findViewById(R.id.data_list, 0);
					mViewer.dataListViewer.useByAssignment(mViewer, mView);
				}			}
		};
	}
}

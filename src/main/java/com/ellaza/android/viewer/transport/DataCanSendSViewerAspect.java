/*
 * Registers seven event receivers with the shared EventManager after each DataCanSendSViewer is
 * constructed. Each receiver pairs a PageTrigger listing event ids with a call to one handler on
 * that viewer. The single aspect instance is created in the static initializer. If that fails, the
 * error is kept in initError and reported through NoAspectBoundException when aspectOf is called.
 * The handlers covered are download start, downloading or connected, finish, cancel, error or
 * disconnected, sync send and out of memory. Every trigger uses receive flag 0 and an empty page
 * mapping array.
 */
package com.ellaza.android.viewer.transport;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class DataCanSendSViewerAspect {
	/**
	 * Set once by createInstance; stays null if construction threw.
	 */
	public static DataCanSendSViewerAspect instance;

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Every receiver built in adviceConstructor is stored here.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Keeps the throwable from static construction so aspectOf can report why no instance exists.
	 */
	private static Throwable initError;
	static {
		// Catching Throwable keeps a failed construction from stopping class loading; the failure
		// surfaces later, when aspectOf is called.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new DataCanSendSViewerAspect();
	}

	/**
	 * Returns the singleton, or throws NoAspectBoundException carrying initError when construction
	 * failed.
	 */
	public static DataCanSendSViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.transport.DataCanSendSViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * jpc.getThis() is the viewer that was just constructed. Each receiver holds that instance, so
	 * its events reach only that viewer. The viewer's constructor also calls this method directly
	 * with a join point built from its own static part.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.transport.DataCanSendSViewer.new(..))")
	public void adviceConstructor(JoinPoint jpc) {
		DataCanSendSViewer viewer = (DataCanSendSViewer) jpc.getThis();

		// Download start event leads to onDownloadStart.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataCanSendSViewer>((DataCanSendSViewer) jpc.getThis()) {
					@Override
					protected void doInvoke(DataCanSendSViewer viewer) {
						viewer.onDownloadStart();
					}
				}, new PageTrigger() {
					// Event ids this trigger listens for; the other members fill out the
					// PageTrigger interface with fixed values.
					public int[] value() {
						return new int[] { R.id.event_client_data_download_start };
					}

					@Override
					public int receiveFlag() {
						return 0;
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[0];
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}
				});

		// Downloading and client-connected events both lead to onDownloading, which checks the
		// dialog and the connection itself.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataCanSendSViewer>(
						(DataCanSendSViewer) jpc.getThis()) {
					@Override
					protected void doInvoke(DataCanSendSViewer viewer) {
						viewer.onDownloading();
					}
				}, new PageTrigger() {
					public int[] value() {
						return new int[] {
								R.id.event_client_data_downloading,
								R.id.event_client_connected };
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
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}
				});

		// Download finish event leads to onDownloadFinished.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataCanSendSViewer>(
						(DataCanSendSViewer) jpc.getThis()) {
					@Override
					protected void doInvoke(DataCanSendSViewer viewer) {
						viewer.onDownloadFinished();
					}
				}, new PageTrigger() {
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
						return new int[] {
								R.id.event_client_data_download_finish };
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}
				});

		// Download cancel event leads to hideSyncDialog.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<DataCanSendSViewer>((DataCanSendSViewer) jpc.getThis()) {
			@Override
			protected void doInvoke(DataCanSendSViewer viewer) {
				viewer.hideSyncDialog();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_data_download_cancel };
			}

		});

		// Download error and client disconnect both lead to onDownloadError.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataCanSendSViewer>(
						(DataCanSendSViewer) jpc.getThis()) {
					@Override
					protected void doInvoke(DataCanSendSViewer viewer) {
						viewer.onDownloadError();
					}
				}, new PageTrigger() {
					public int[] value() {
						return new int[] { R.id.event_client_data_download_error,
								R.id.event_client_disconnected };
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
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

				});
		// Sync send event leads to startSync, which opens a new sync dialog.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataCanSendSViewer>(
						(DataCanSendSViewer) jpc.getThis()) {
					@Override
					protected void doInvoke(DataCanSendSViewer viewer) {
						viewer.startSync();
					}
				}, new PageTrigger() {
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
						return new int[] { R.id.event_tran_sync_send };
					}
				});
		// Out-of-memory event leads to showOutOfSpaceDialog.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<DataCanSendSViewer>(
						(DataCanSendSViewer) jpc.getThis()) {
					@Override
					protected void doInvoke(DataCanSendSViewer viewer) {
						viewer.showOutOfSpaceDialog();
					}
				}, new PageTrigger() {
					public int[] value() {
						return new int[] { R.id.event_tran_sync_out_of_memory };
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
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}
				});
	}
}

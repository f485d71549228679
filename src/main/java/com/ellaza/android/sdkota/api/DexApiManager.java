package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.sc.api.ApiProxySingleton;
import com.ellaza.android.sc.api.OnTransferListener;
import com.ellaza.android.sdkota.model.DexModel;
import com.ellaza.android.sdkota.model.InnerDexModel;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Per-app entry point, one instance per appId in MANAGERS. It turns DefaultUpdateManager's
 * UpdateListener callbacks into result listener calls on the main thread. Traffic calls are passed
 * on to the ApiProxySingleton.
 */
public class DexApiManager {
	private static String logTag = "mDexApiManager";

	/**
	 * Static and shared by all instances. The listener tables below belong to each manager;
	 * Hashtable synchronizes each single get and put, since callbacks arrive from worker threads.
	 */
	public static Hashtable<String, DexApiManager> MANAGERS = new Hashtable<String, DexApiManager>();
	public Hashtable<String, ApiDexLoadResultListener> LOAD_LISTENER_INIT = new Hashtable<String, ApiDexLoadResultListener>();
	public Hashtable<String, ApiDexLoadResultListener> LOAD_LISTENER = new Hashtable<String, ApiDexLoadResultListener>();
	public Hashtable<String, ApiUpdateResultListener> UPDATE_LISTENER = new Hashtable<String, ApiUpdateResultListener>();

	private DefaultUpdateManager updateChecker;
	private Context context;

	private DexApiManager(Context context, String appId, String appSecretKey) {
		Logger2.isDebug();

		this.context = context;

		// Field initializers, mainHandler among them, run before this body, so the handler exists
		// before any callback can fire.
		updateChecker = new DefaultUpdateManager(context, appId, appSecretKey,
				new UpdateListener() {

					@Override
					public void onDownloadFinished(final InnerDexModel model) {
						Logger2.isDebug();

						// Copies the internal model into a public DexModel, so listeners receive
						// DexModel rather than InnerDexModel.
						final String dexModel = model.getModel();
						final String dexFileName = model.getDexFileName();
						final String dexFilePath = model.getDexFilePath();
						final int dexVersion = model.getDexVersion();

						final DexModel dex = new DexModel(dexModel, dexFilePath, dexFileName, dexVersion);


						final ApiUpdateResultListener listener = UPDATE_LISTENER
								.get(dexModel);

						if (listener != null) {

							// Called directly when already on the main thread and posted
							// otherwise, so listeners always run on the main thread.
							if (Looper.getMainLooper() == Looper.myLooper()) {
								listener.onUpdateSuccess(dex);

								Logger2.isDebug();
							} else if (mainHandler != null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onUpdateSuccess(dex);

										Logger2.isDebug();
									}
								});
							}
						}
					}

					// Reported to the listener as onNoMatchMsg.
					@Override
					public void onUpdateEnded(final String appId) {
						Logger2.isDebug();

						final ApiUpdateResultListener listener = UPDATE_LISTENER
								.get(appId);

						if (listener != null) {

							if (Looper.getMainLooper() == Looper.myLooper()) {
								listener.onNoMatchMsg();

								Logger2.isDebug();
							} else if (mainHandler != null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onNoMatchMsg();

										Logger2.isDebug();
									}
								});
							}
						}
					}



					// Reported as onQueryFail, with the appId as the message and the step as the
					// error code.
					@Override
					public void onStepRollback(final String appId, final int step) {
						Logger2.isDebug();

						final ApiUpdateResultListener listener = UPDATE_LISTENER
								.get(appId);

						if (listener != null) {



							if (Looper.getMainLooper() == Looper.myLooper()) {
								listener.onQueryFail(appId, step);

								Logger2.isDebug();
							} else if (mainHandler != null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onQueryFail(appId, step);

										Logger2.isDebug();
									}
								});
							}
						}
					}

					// The errorCode of the completed step is passed to onUpdateError.
					@Override
					public void onStepCompleted(final String appKey, final int errorCode) {
						Logger2.isDebug();

						final ApiUpdateResultListener listener = UPDATE_LISTENER
								.get(appKey);

						if (listener != null) {



							if (Looper.getMainLooper() == Looper.myLooper()) {
								listener.onUpdateError(errorCode);

								Logger2.isDebug();
							} else if (mainHandler != null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onUpdateError(errorCode);

										Logger2.isDebug();
									}
								});
							}
						}
					}


					// Missing dex file: both the plain and the init listener for this model are
					// told, the plain one first.
					@Override
					public void onTaskEnded(final InnerDexModel model) {
				Logger2.isDebug();

				final String dexModel = model.getModel();
				final String dexFileName = model.getDexFileName();
				final String dexFilePath = model.getDexFilePath();
				final int dexVersion = model.getDexVersion();

				final DexModel dex = new DexModel(dexModel, dexFilePath,
						dexFileName, dexVersion);

						// Lookups happen inside each branch, so a posted run reads the tables when
						// it executes and sees listeners registered in the meantime.
						if (Looper.getMainLooper() == Looper.myLooper()) {
							ApiDexLoadResultListener listener = LOAD_LISTENER
									.get(dexModel);
							if (listener != null) {
								listener.onDexFileNotExist(dex);
							}

							ApiDexLoadResultListener initListener = LOAD_LISTENER_INIT
						.get(dexModel);
				if (initListener != null) {
					initListener.onDexFileNotExist(dex);
				}

							Logger2.isDebug();
						} else if (mainHandler != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ApiDexLoadResultListener listener = LOAD_LISTENER
											.get(dexModel);
									if (listener != null) {
										listener.onDexFileNotExist(dex);
									}

									ApiDexLoadResultListener initListener = LOAD_LISTENER_INIT
											.get(dexModel);
							if (initListener != null) {
								initListener.onDexFileNotExist(dex);
							}

									Logger2.isDebug();
								}
							});
						}
					}

					// Reported to the listener as onWithOutUpdate.
					@Override
					public void onUpdateStarted(final String appId) {
						Logger2.isDebug();

						final ApiUpdateResultListener listener = UPDATE_LISTENER
								.get(appId);

						if (listener != null) {

							if (Looper.getMainLooper() == Looper.myLooper()) {
								listener.onWithOutUpdate();

								Logger2.isDebug();
							} else if (mainHandler != null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onWithOutUpdate();

										Logger2.isDebug();
									}
								});
							}
						}
					}

					// Both listeners receive the same ClassLoader, the plain listener first.
					@Override
					public void onLoadFinished(final InnerDexModel model,
							final ClassLoader classLoader) {
			Logger2.isDebug();

			final String dexModel = model.getModel();
			final String dexFileName = model.getDexFileName();
			final String dexFilePath = model.getDexFilePath();
			final int dexVersion = model.getDexVersion();

			final DexModel dex = new DexModel(dexModel, dexFilePath,
					dexFileName, dexVersion);

						if (Looper.getMainLooper() == Looper.myLooper()) {
							ApiDexLoadResultListener listener = LOAD_LISTENER
									.get(dexModel);
							if (listener != null) {
								listener.onDexLoadSuccess(dex, classLoader);
							}

							ApiDexLoadResultListener initListener = LOAD_LISTENER_INIT
							.get(dexModel);
							if (initListener != null) {
								initListener.onDexLoadSuccess(dex, classLoader);
							}

							Logger2.isDebug();
						} else if (mainHandler != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ApiDexLoadResultListener listener = LOAD_LISTENER
											.get(dexModel);
									if (listener != null) {
										listener.onDexLoadSuccess(dex,
												classLoader);
									}

									ApiDexLoadResultListener initListener = LOAD_LISTENER_INIT
											.get(dexModel);
									if (initListener != null) {
										initListener.onDexLoadSuccess(dex,
												classLoader);
									}

									Logger2.isDebug();
								}
							});
						}
					}

					// The msg is passed unchanged to both listeners as an execution failure.
					@Override
					public void onTaskUpdated(final String msg,
							final InnerDexModel model) {
						Logger2.isDebug();

				final String dexModel = model.getModel();
				final String dexFileName = model.getDexFileName();
				final String dexFilePath = model.getDexFilePath();
				final int dexVersion = model.getDexVersion();

						final DexModel dex = new DexModel(dexModel,
						dexFilePath, dexFileName, dexVersion);

						if (Looper.getMainLooper() == Looper.myLooper()) {
							ApiDexLoadResultListener listener = LOAD_LISTENER
									.get(dexModel);
							if (listener != null) {
								listener.onDexExecuteFail(msg, dex);
							}

							ApiDexLoadResultListener initListener = LOAD_LISTENER_INIT
						.get(dexModel);
				if (initListener != null) {
					initListener.onDexExecuteFail(msg, dex);
				}

							Logger2.isDebug();
						} else if (mainHandler != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ApiDexLoadResultListener listener = LOAD_LISTENER
											.get(dexModel);
									if (listener != null) {
										listener.onDexExecuteFail(msg, dex);
									}

									ApiDexLoadResultListener initListener = LOAD_LISTENER_INIT
											.get(dexModel);
							if (initListener != null) {
								initListener.onDexExecuteFail(msg, dex);
							}

									Logger2.isDebug();
								}
							});
						}
					}
				});

	}

	/**
	 * 
	 * 获取实例
	 * 
	 * @param context
	 *            上下文
	 * @param appId
	 *            应用标识
	 * @param appSecretKey
	 *            验证密钥
	 * @return DexApiManager对象
	 */
	public static DexApiManager getInstance(Context context, String appId,
			String appSecretKey) {

		// Returns the cached manager for appId; context and appSecretKey take effect only on the
		// first call for that appId. A null appId throws NullPointerException from Hashtable.
		DexApiManager manager = MANAGERS.get(appId);

		if (manager == null) {
			synchronized (DexApiManager.class) {
				if (manager == null) {
					manager = new DexApiManager(context, appId, appSecretKey);
					MANAGERS.put(appId, manager);
				}
			}
		}

		return manager;
	}

	/**
	 * 开始检查
	 * 
	 * @param appId
	 *            应用标识
	 * @param childParams
	 *            子模块参数
	 */
	public void query(final String appId,
			final List<Map<String, String>> childParams) {
		// Each call runs reportResult on a new thread, with isMobileNetwork false; nothing happens
		// when updateChecker is null.
		if (updateChecker != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					updateChecker.reportResult(appId, childParams, false);
				}
			}).start();
		}
	}

	/**
	 * 
	 * 设置升级监听器
	 * 
	 * @param listener
	 *            升级监听器
	 */
	public void setApiUpdateResultListener(final String appId,
			ApiUpdateResultListener listener) {
		Logger2.isDebug();

		// Replaces any earlier listener for appId; Hashtable throws on a null listener.
		UPDATE_LISTENER.put(appId, listener);
	}

	/**
	 * 
	 * 加载dex
	 * 
	 * @param listener
	 *            dex加载监听器
	 */
	public void loadDex(String appId, String dexModel, ApiDexLoadResultListener listener) {
		if (updateChecker != null) {
			updateChecker.startDownload(appId, dexModel);
			// The listener is stored under appId after the download has been requested.
			LOAD_LISTENER.put(appId, listener);

			Logger2.isDebug();
		}
	}

	/**
	 * 加载dex（带初始模块）
	 * 
	 * @param appId
	 *            应用ID
	 * @param dexModel
	 *            模块名
	 * @param initDexModel
	 *            初始模块
	 */
	public void loadDexWithInit(String appId, String dexModel, String initDexModel, ApiDexLoadResultListener listener) {
		if (updateChecker != null) {
			updateChecker.prepareUpdate(appId, dexModel, initDexModel);
			LOAD_LISTENER_INIT.put(appId, listener);

			Logger2.isDebug();
		}
	}

	/*
	 * 开始升级
	 * 
	 * @param appId
	 *            应用标识
	 */
	public void start(String appId) {		
		// The update keeps running even if the traffic setup below returns early on a null context
		// or throws.
		if (updateChecker != null) {
			updateChecker.start();
		}
		
		// 初始化流量统计
		try {
			if (null == context) {
				return;
			}
			// The user ID is set and stored before the proxy starts; ApiProxy runs core.start()
			// only once for the singleton.
			ApiProxySingleton.getInstance(context).setUserIdAndNotify(appId);
			ApiProxySingleton.getInstance(context).start();
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}

	/*
	 * 停止升级
	 */
	public void stop() {
		if (updateChecker != null) {
			updateChecker.stop();
		}
	}

	/**
	 * 设置代理
	 */
	public void setProxy(String ip, int port) {
		// Like the other traffic methods, this returns quietly on a null context and swallows any
		// exception.
		Logger2.isDebug();
		try {
			if (null == context) {
				Logger2.isDebug();
				return;
			}
			ApiProxySingleton.getInstance(context).setProxy(ip, port);
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}

	/**
	 * 发送数据
	 */
	public void transferData(int id, String url, byte[] data,
			boolean isMobileNetwork) {
		Logger2.isDebug();
		try {
			if (null == context) {
				Logger2.isDebug();
				return;
			}
		ApiProxySingleton.getInstance(context).transferData(id, url, data,
				isMobileNetwork);
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}

	/**
	 * 添加URL
	 */
	public void addURLStr(String url) {
		Logger2.isDebug();
		try {
			if (null == context) {
				Logger2.isDebug();
				return;
			}
			ApiProxySingleton.getInstance(context).addUrl(url);
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}

	/**
	 * 取消数据发送
	 */
	public void cancelProxy() {
		Logger2.isDebug();
		try {
			if (null == context) {
				Logger2.isDebug();
				return;
			}
			ApiProxySingleton.getInstance(context).cancelProxy();
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}

	/**
	 * 设置用户ID
	 */
	public void setUserID(String userId) {
		Logger2.isDebug();
		try {
			if (null == context) {
				Logger2.isDebug();
				return;
			}
			ApiProxySingleton.getInstance(context).setUserId(userId);
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}


	public void query(String appId) {
		if (updateChecker != null) {
			// Runs on the calling thread, unlike the list overloads, with no child parameters and
			// isMobileNetwork false.
			updateChecker.reportResult(appId, null, false);
		}
	}

	/**
	 * 主动检查
	 * 
	 * @param appId
	 *            应用标识
	 */
	public void query(String appId, boolean isMobileNetwork) {
		if (updateChecker != null) {
			// Also runs synchronously; only the network flag differs.
			updateChecker.reportResult(appId, null, isMobileNetwork);

			Logger2.isDebug();
		}
	}

	/**
	 * 主动检查
	 * 
	 * @param appId
	 *            应用标识
	 * @param childParams
	 *            子模块参数
	 */
	public void query(final String appId,
			final List<Map<String, String>> childParams,
			final boolean isMobileNetwork) {
		if (updateChecker != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					updateChecker.reportResult(appId, childParams,
							isMobileNetwork);

					Logger2.isDebug();
				}
			}).start();
		}
	}

	/**
	 * 设置流量监听器
	 */
	public void setTransferListener(final OnOTATransferListener listener) {
		Logger2.isDebug();

		if (null == context) {
			Logger2.isDebug();
			return;
		}

		// Adapts the public listener to the internal interface; a null listener fails only when a
		// response arrives. This method has no try/catch, so exceptions from the proxy reach the
		// caller.
		OnTransferListener l = new OnTransferListener() {
			@Override
			public void onTransferResponse(String id, int count,
					byte[] isMobileNetwork) {
				listener.onTransferResponse(id, count, isMobileNetwork);
			}
		};
		ApiProxySingleton.getInstance(context).setTransferListener(l);
	}

	/**
	 * 设置版本号
	 * 
	 * @param version
	 *            版本号
	 */
	public void setAppVersionName(String version) {
		Logger2.isDebug();
		try {
			if (null == context) {
				Logger2.isDebug();
				return;
			}
			ApiProxySingleton.getInstance(context).setAppVersionName(version);
		} catch (Exception e) {
			Logger2.isDebug();
		}
	}

	/**
	 * Bound to the main looper, so it can be created on any thread and its posts run on the UI
	 * thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
}

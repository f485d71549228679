/*
 * Reference-counted static front for a native expert-view module. init and cleanup move a shared
 * counter, and only the first init and the last cleanup set up and tear down the native side.
 * Every public call then runs under NativeEnv.SyncObject and is skipped, or returns false, 0 or
 * null, while the count is zero. Native events arrive through one handler registered at first
 * init: refresh events go to listeners on the calling thread, and other events are posted to the
 * main looper. The listener list is copied under its own lock before each dispatch.
 */
package com.ellaza.navi;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

public class ExpandView3 {

	/**
	 * Receives the event codes listed in Event.
	 */
	public interface EventHandler{
		void onExpandViewEvent(int event);
	}
	
	private static final String TAG = "[ExpandView3]";
	
	//## native methods
    private static native void nativeSetEventHandler(EventHandler eventHandler);
	
	/**
	 * Number of init calls not yet matched by cleanup, changed only under NativeEnv.SyncObject;
	 * the native module is live while it is above zero.
	 */
	private static int mReferenceCount = 0;
	
	private static native void nativeInit();
	
	private static native void nativeCleanup();
	
	private static native void nativeOpen();
	
	private static native void nativeCloseOnce();
	
	private static native void nativeEnable(boolean enable);
	
	private static native void nativeSetViewport(int left, int top, int right, int bottom);
	
	private static native boolean nativeShouldDisplay();
	
	private static native boolean nativeShouldDisplayOpenButton();
	
	private static native void nativeRender(int offx, int offy, int width, int height);
	
	private static native void nativeSetDataPreference(int pref);
	
	private static native int nativeGetDataPreference();
	
	private static native boolean nativeLoadStyleSheet(String path);
	
	private static native boolean nativeSelectClass(String clsName);

	private static native boolean nativeIsEnabled();

	private static  native void nativeEnableV4(boolean enable);

	private static native void nativeSetMaskDrawerTexturePathAndMethod(String path, int idx);

	/**
	 * 专家视图 url 路径
	 */
	private static native void nativeSetUrlBase(int type, String url);

	/**
	 * 获取专家视图 url 路径
	 */
	private static native String nativeGetUrlBase(int type);
	
	/**
	 * Guarded by its own monitor; dispatch iterates a copy, so a listener may add or remove
	 * handlers during a callback.
	 */
	private static ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();
	
	/**
	 * Bound to the main looper; msg.what carries the event code posted by the native handler.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<EventHandler> handlers;
			synchronized (mEventHandlers) {
				handlers = new ArrayList<EventHandler>(mEventHandlers);
			}
			for (EventHandler handler : handlers) {
				handler.onExpandViewEvent(msg.what);
			}
		}
	};
	
	/**
	 * 专家视图的初始化方法
	 */
	public static void init() {
		synchronized (NativeEnv.SyncObject) {
			// Only the call that lifts the count from 0 to 1 initializes native code. Example:
			// init, init, cleanup leaves the count at 1 and the module live. init and cleanup must
			// be paired; an extra cleanup takes the count below zero, and the next init then does
			// not reach 1.
			if (++mReferenceCount == 1) {
				nativeInit();
				nativeSetEventHandler(new EventHandler() {
					@Override
					public void onExpandViewEvent(int event) {
						// 刷新事件直接在当前线程分发，其余事件转到主线程
						if (event == Event.refresh) {
							ArrayList<EventHandler> handlers;
							synchronized (mEventHandlers) {
								handlers = new ArrayList<EventHandler>(mEventHandlers);
							}
							for (EventHandler handler : handlers) {
								handler.onExpandViewEvent(event);
							}
						} else {
							// The event code becomes msg.what, which the main-thread handler
							// passes on unchanged.
							mHandler.sendEmptyMessage(event);
						}
					}
				});
			}
		}
	}

	/**
	 * 专家视图的清除方法
	 */
	public static void cleanup() {
		synchronized (NativeEnv.SyncObject) {
			// On the last cleanup listeners are cleared before the native teardown, so no handler
			// survives into a later init.
			if (--mReferenceCount == 0) {
				synchronized (mEventHandlers) {
					mEventHandlers.clear();
				}
				nativeCleanup();
			}
		}
	}
	
	/**
	 * 打开专家视图
	 */
	public static void open() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeOpen();
			}
		}
	}
	
	/**
	 * 设置专家视图为暂时关闭状态（不影响其内部状态保存）
	 */
	public static void closeOnce() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeCloseOnce();
			}
		}
	}
	
	/**
	 * 设置专家视图的使能状态
	 * 
	 * @param enable
	 */
	public static void enable(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeEnable(enable);
			}
		}
	}
	
	/**
	 * 专家视图切换为V4协议
	 * @param enable
	 */
	public static void enableV4(boolean enable) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeEnableV4(enable);
			}
		}
	}

	/**
	 * 
	 * 设置专家视图对MapView的region，主要用于判断是否使用“显示”按钮的判断
	 * 
	 * @param viewport
	 */
	protected static void setViewport(Rect viewport) {
		// Unlike the other setters this takes no lock and does not check the count; the
		// rectangle's edges go to native code unchanged.
		nativeSetViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
	}
	
	/**
	 * 如果当前状态下需要展示“显示”按钮，则返回true
	 * 
	 * @return
	 */
	public static boolean shouldDisplayOpenButton() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeShouldDisplayOpenButton();
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 如果当前状态下需要展示，则返回true
	 * 
	 * @return
	 */
	public static boolean shouldDisplay() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeShouldDisplay();
			}
			return false;
		}
	}
	
	/**
	 * 渲染专家视图
	 * 
	 * @param region
	 */
	public static void render(Rect region) {
		System.currentTimeMillis();
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				// Width and height use absolute differences, so a rectangle with swapped edges
				// still gives a positive size. Example: left 100, right 40 gives width 60, with
				// the offset still taken from left.
				nativeRender(region.left, region.top, Math.abs(region.right - region.left), Math.abs(region.bottom - region.top));
			}
		}
	}

	/**
	 * 
	 * 设置图片加载的方式
	 * 
	 * @param pref
	 *            DataPreference类型
	 */
	public static void setDataPreference(int pref) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetDataPreference(pref);
			}
		}
	}

	/**
	 * 获取图片加载的方式
	 * 
	 * @return DataPreference类型(int)
	 */
	public static int getDataPreference() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeGetDataPreference();
			}
			// 0 is also what comes back when the module is not initialized.
			return 0;
		}
	}
	
	/**
	 * 加载专家视图的样式表
	 * 
	 * @param path
	 *            StyleSheet的路径
	 */
	public static boolean loadStyleSheet(String path) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeLoadStyleSheet(path);
			}
			return false;
		}
	}

	/**
	 * 选择专家视图的局部CSS
	 * 
	 * @param cls
	 */
	public static boolean selectClass(String cls) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeSelectClass(cls);
			}
			return false;
		}
	}

	/**
	 * 专家视图是否为已经开启
	 * 
	 * @return
	 */
	public static boolean isEnabled() {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeIsEnabled();
			} else {
				return false;
			}
		}
	}

	/**
	 * 增加专家视图事件监听
	 * @param eventHandler
	 */
	public static void addEventHandler(EventHandler eventHandler) {
		// A handler added while the count is zero is dropped, and the last cleanup clears the
		// list, so handlers must be added after each init.
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				synchronized (mEventHandlers) {
					mEventHandlers.add(eventHandler);
				}
			}
		}
	}

	/**
	 * 删除专家视图事件监听
	 * @param eventHandler
	 */
	public static void removeEventHandler(EventHandler eventHandler) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				synchronized (mEventHandlers) {
					mEventHandlers.remove(eventHandler);
				}
			}
		}
	}

	/**
	 * RoadnetView 专家视图 UrlType
	 */
	public static class UrlType {
		/**
		 * Values for the type argument of setUrlBase and getUrlBase.
		 */
		public static final int realview = 0;
		public static final int roadnet  = 1;
	}

	/**
	 * Codes passed to onExpandViewEvent; only refresh is delivered synchronously on the native
	 * caller's thread.
	 */
	public static class Event {
		public static final int refresh = 2;
		public static final int show = 1;
		public static final int hide = 3;
	}

	/**
	 * 设置专家视图遮罩的纹理路径和方式
	 * @param path 遮罩纹理所在的路径
	 * @param idx  方式索引
	 */
	public static void setMaskDrawerTexturePathAndMethod(String path, int idx){
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetMaskDrawerTexturePathAndMethod(path, idx);
			}
		}
	}
	// ####################对路网大脸的一些api################

	/**
	 * 设置路网大脸的url
	 * @param type(realview or roadnet)
	 * @param url
	 */
	public static void setUrlBase(int type, String url){
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetUrlBase(type, url);
			}
		}
	}
	// ####################对路网大脸的一些api################
	/**
	 * 获取路网大脸的url
	 * @param type(realview or roadnet)
	 */
	public static String getUrlBase(int type){
		// Returns null when the module is not initialized.
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				return nativeGetUrlBase(type);
			}
		}
		return null;
	}
}

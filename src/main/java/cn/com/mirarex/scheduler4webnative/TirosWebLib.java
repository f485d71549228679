/*
 * Routes calls from any thread onto the thread that built the object, where each request becomes a
 * static native call with the handle mWebLib. Every public instance method packs its arguments
 * into a Message tagged with one of the MSG_ codes and posts it to mHandler. handleMessage unpacks
 * the message and makes the matching native call. Most methods return at once.
 * GetCallBackQueueData instead blocks until the handler thread has stored its result in
 * mCallBackStr and cleared mIsWaiting.
 */
package cn.com.mirarex.scheduler4webnative;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.mirarex.api.Const;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class TirosWebLib {
	/**
	 * Each code maps to exactly one case in handleMessage, so a new native call needs both a
	 * sender method and a matching case.
	 */
	private static final int MSG_DO_STRING = 1;
	private static final int MSG_SET_FUNCTION_NAME = 2;
	private static final int MSG_WEB_TO_NATIVE_EVENT = 3;
	private static final int MSG_GET_CALLBACK_QUEUEDATA = 4;
	private static final int MSG_PUSH_WEBVIEW_QUEUE = 5;
	private static final int MSG_POP_WEBVIEW_QUEUE = 6;
	private static final int MSG_CLEAN_WEBVIEW_QUEUE = 7;
	private Handler mHandler;
	public int mWebLib;
	/**
	 * Set by GetCallBackQueueData and cleared by the handler thread. It is volatile so the polling
	 * loop sees a change made on the other thread.
	 */
	private volatile boolean mIsWaiting;
	private String mWebId;
	private String mCallBackStr;

	public static native void SetMsgFunName(int lib, String funName);
	public static native void Web2NaviveEvent(int lib, int eventID, int reqID, String jsonData);
	public static native void LuaDoString(int lib, String luaString);
	public static native String GetCallBackQueueData(int lib, String webId);
	public static native void PushWebViewQueue(int lib, String webId);
	public static native void PopWebViewQueue(int lib, String webId);
	public static native void CleanWebViewQueue(int lib);

	public TirosWebLib(int webLib) {
		// A Handler built without a Looper binds to the constructing thread's looper. That thread
		// must therefore have a looper, and every native call below runs on it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DO_STRING: {
					if (msg.obj != null) {
						LuaDoString(mWebLib, (String) msg.obj);
					}
					break;
				}
				case MSG_SET_FUNCTION_NAME: {
					if (msg.obj != null) {
						SetMsgFunName(mWebLib, (String) msg.obj);
					}
					break;
				}
				case MSG_WEB_TO_NATIVE_EVENT: {
					Web2NaviveEvent(mWebLib, msg.arg1, msg.arg2, (String) msg.obj);
					break;
				}
				case MSG_GET_CALLBACK_QUEUEDATA: {
					if (mWebId != null) {
						mCallBackStr = GetCallBackQueueData(mWebLib, mWebId);
					}
					// Cleared even when mWebId is null, so the waiting caller is always released.
					mIsWaiting = false;
					break;
				}
				case MSG_PUSH_WEBVIEW_QUEUE: {
					if (msg.obj != null) {
						PushWebViewQueue(mWebLib, (String) msg.obj);
					}
					break;
				}
				case MSG_POP_WEBVIEW_QUEUE: {
					if (msg.obj != null) {
						PopWebViewQueue(mWebLib, (String) msg.obj);
					}
					break;
				}
				case MSG_CLEAN_WEBVIEW_QUEUE: {
					CleanWebViewQueue(mWebLib);
					break;
				}
				}
			}
		};

		mWebLib = webLib;
	}
	
	/**
	 * Forces an update check with the auto popup on and without the Wi-Fi-only limit. The listener
	 * shows a toast only for status 1 or 3; any other status shows nothing.
	 */
	public void CallJavaUpdateMethod() {
	    UmengUpdateAgent.forceUpdate(Const.getAppContext()); 
		UmengUpdateAgent.setUpdateAutoPopup(true);  
		UmengUpdateAgent.setUpdateOnlyWifi(false);  
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {  
		    @Override  
		    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {  
		        switch (updateStatus) {  
		        case 1: // has no update  
		        {
		            Toast.makeText(Const.getAppContext(), "您的软件已是最新版本！", Toast.LENGTH_LONG).show();  
		        	break;
		        }
		        case 3: // network error  
		        {
		        	Toast.makeText(Const.getAppContext(), "网络连接异常，请稍候再试！", Toast.LENGTH_LONG).show();  
		        	break;
		        }
		        }  
		    }  
		});  	    
	}

	public synchronized void SetMsgFunName(String funName) {
		Message msg = new Message();
		msg.obj = funName;
		msg.what = MSG_SET_FUNCTION_NAME;
		mHandler.sendMessage(msg);
	}

	public synchronized void Web2NaviveEvent(int eventID, int reqID, String jsonData) {
		Message msg = new Message();
		msg.obj = jsonData;
		msg.arg1 = eventID;
		msg.arg2 = reqID;
		msg.what = MSG_WEB_TO_NATIVE_EVENT;
		mHandler.sendMessage(msg);
	}

	public synchronized void LuaDoString(String luaString) {
		Message msg = new Message();
		msg.obj = luaString;
		msg.what = MSG_DO_STRING;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * A null webId returns null without posting anything. Because the method is synchronized, a
	 * second caller waits until the first has its result. It must not be called on the handler's
	 * own thread: the posted message would never be handled and the loop would spin forever.
	 */
	public synchronized String GetCallBackQueueData(String webId) {
		if (webId != null) {
			mWebId = webId;
			mIsWaiting = true;
			mCallBackStr = null;
			mHandler.sendEmptyMessage(MSG_GET_CALLBACK_QUEUEDATA);
			// wait until the handler thread has fetched the data
			while(mIsWaiting)
			{
				try {
					// Polls every 5 ms; an interrupt is printed and the wait continues.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return mCallBackStr;
		}
		return null;
	}

	public synchronized void PushWebViewQueue(String webId) {
		Message msg = new Message();
		msg.obj = webId;
		msg.what = MSG_PUSH_WEBVIEW_QUEUE;
		mHandler.sendMessage(msg);
	}
	
	public synchronized void PopWebViewQueue(String webId) {
		Message msg = new Message();
		msg.obj = webId;
		msg.what = MSG_POP_WEBVIEW_QUEUE;
		mHandler.sendMessage(msg);
	}
	
    public synchronized void CleanWebViewQueue() {
		mHandler.sendEmptyMessage(MSG_CLEAN_WEBVIEW_QUEUE);
	}
}

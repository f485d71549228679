/*
 * Wraps building and launching a system Intent so that launch failures show a Toast or reach a
 * listener instead of propagating. An instance gets a Context, then either receives a ready Intent
 * through a constructor or builds one with generateIntent. It is then launched with
 * tryStartActivity or, from an Activity, with tryStartActivityForResult. Both launch methods do
 * nothing while the Context or the Intent is null.
 */
package cn.com.mirarex.android.navidog.ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 打开系统Intent的包装类
 */
public class IntentWrapper {
	/**
	 * 提供您使用Intent对象跳转到其他界面的方式
	 */
	private Intent mIntent;
	/**
	 * 实现您在使用intent对象是请求的Context
	 */
	private Context mContext;
	/**
	 * 请求标识
	 */
	private int mRequestCode;
	
	/**
	 * Optional; when set, tryStartActivityForResult reports launch failures here instead of
	 * showing a Toast.
	 */
	private OnExceptionListener mListener;
	
	public static final int TYPE_ACTION_VIEW = 4096;//"android.intent.action.VIEW"
	public static final int TYPE_ACTION_DIAL = 4097;//"android.intent.action.DIAL"
	public static final int TYPE_ACTION_SEND = 4098;//"android.intent.action.SEND"
	
	/**
	 * 
	 * @param context 上下文环境对象
	 */
	public IntentWrapper(Context context){
		mContext = context;
	}
	
	/**
	 * 绑定所需要服务的信息
	 * 
	 * @param action 服务类型(4096:View;4097:Dial;4098:Send)
	 * @return 当前对象
	 */
	public IntentWrapper generateIntent(int action, String...params ){
		// Each branch replaces mIntent; an unknown action code leaves it as it was, possibly null,
		// so a later launch silently does nothing.
		Uri uri = null;
		Intent inner = null;
		if( action == TYPE_ACTION_VIEW ){
			uri = Uri.parse(params[0]);
			mIntent = new Intent(Intent.ACTION_VIEW, uri);
		} else if(action == TYPE_ACTION_DIAL){
			// For example params[0] "123" gives the URI tel:123, which opens the dialer with the
			// number filled in.
			uri = Uri.parse(String.format("tel:%s", params[0]));
			mIntent = new Intent(Intent.ACTION_DIAL, uri);
		} else if (action == TYPE_ACTION_SEND) {
			// SEND needs two params: params[0] as the MIME type and params[1] as the single
			// recipient address, wrapped in a chooser with an empty title.
			inner = new Intent(Intent.ACTION_SEND);
			inner.setType(params[0]);
			inner.putExtra(Intent.EXTRA_EMAIL, new String[] { params[1] });
			mIntent = Intent.createChooser(inner, "");
		}
		return this;
	}

	/**
	 * 基于指定的Context环境和已经做过详细配置的Intent对象的IntentWrapper
	 * 
	 * @param context 上下文上下文
	 * @param intent 获取跳转信息对象
	 */
	public IntentWrapper(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}
	
	/**
	 * 基于制定的Conext环境、Intent对象、请求编号的IntentWrapper  
	 * 
	 * @param context 上下文环境对象
	 * @param intent	Intent对象
	 * @param requestCode 请求标识码
	 */
	public IntentWrapper(Context context, Intent intent, int requestCode ){
		this(context, intent);
		mRequestCode = requestCode;
	}
	
	/**
	 * 启动Intent对应的界面，捕获可能出现的异常并提示
	 */
	public void tryStartActivity(){
		if( mContext != null && mIntent != null ){
			try {
				mContext.startActivity(mIntent);
			} catch (Exception e) {
			    // Only reached for exceptions thrown by startActivity, such as when no installed
			    // app handles the Intent.
			    Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()), Toast.LENGTH_SHORT).show();
				//个人认为这里的异常已经不需要向客户端抛出了
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 以startActivityForResult方式启动界面（仅当Context为Activity时），
	 * 出现异常时回调监听对象，未设置监听时提示
	 */
	public void tryStartActivityForResult(){
		if( mContext != null && mIntent != null ){
			try {
				// When the Context is not an Activity nothing is started and no error is reported.
				if( mContext instanceof Activity ){
					((Activity)(mContext)).startActivityForResult(mIntent, mRequestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if( mListener != null ){
					mListener.onException();
				}else{
				    Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	/**
	 * 设置对该类中出现的异常进行监听的 {@code OnExceptionListener} 对象<br>
	 * <br>
	 * 详细说明请见：{@code OnExceptionListener}
	 * 
	 * @param l 监听对象
	 * @return 返回当前对象，为了链式编程
	 */
	public IntentWrapper setExceptionListener(OnExceptionListener l){
		this.mListener = l;
		return this;
	}
	
	/**
	 * 监听IntentWrapper类中启动界面时可能出现的异常<br>
	 * <br>
	 * 通过{@code setExceptionListener(OnExceptionListener)}设置
	 */
	public static interface OnExceptionListener{
		//在捕获异常处进行回调
	    public void onException();
	}
}

/*
 * Relays friend events to one listener held in a static field. Setting the listener replaces any
 * earlier one, and setting null turns relaying off. Each of the four AppFriendCallBack overloads
 * passes its arguments to the matching listener overload, and does nothing while no listener is
 * set.
 */
package cn.com.mirarex.mapnavictrl;

public class AppFriendNotifyAdapter {
	/**
	 * 注册结果回调
	 */
	public static AppFriendNotifyFn mNotifyFn;
	
	/**
	 * 注册回调
	 * @param notify 回调
	 */
	public static void setAppFriendNotifyFn(AppFriendNotifyFn notify){
		mNotifyFn = notify;
	}
	
	/**
	 * The compiler picks the overload from the static type of the third argument. A null literal
	 * would be ambiguous here, so callers must pass a typed value.
	 */
	public static void AppFriendCallBack(int event,int dwParam, String msg){
		if(mNotifyFn != null)
			mNotifyFn.AppFriendCallBack(event, dwParam, msg);
	}
	
	public static void AppFriendCallBack(int event,int dwParam, FriendUpdate msg){
		if(mNotifyFn != null)
			mNotifyFn.AppFriendCallBack(event, dwParam, msg);
	}
	
	public static void AppFriendCallBack(int event,int dwParam, boolean bIsAdded){
		if(mNotifyFn != null)
			mNotifyFn.AppFriendCallBack(event, dwParam, bIsAdded);
	}
	
	public static void AppFriendCallBack(int event,int dwParam, FriendInfo info){
		if(mNotifyFn != null)
			mNotifyFn.AppFriendCallBack(event, dwParam, info);
	}
}

/*
 * Four overloads share the event and dwParam arguments and differ only in the type of the payload.
 */
package cn.com.mirarex.mapnavictrl;

/**
 * 好友事件回调
 */
public interface AppFriendNotifyFn {
	void AppFriendCallBack(int event, int dwParam, String msg);
	
	void AppFriendCallBack(int event, int dwParam, FriendUpdate update);
	void AppFriendCallBack(int event, int dwParam, boolean bIsAdded);
	void AppFriendCallBack(int event, int dwParam, FriendInfo info);
}

package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.FriendInfo;
import cn.com.mirarex.mapnavictrl.FriendUpdate;

/** 软件服务接口  */
public interface FriendNotifyInterface {
	/**
	 * 返回好友信息回调接口
	 * @param errorcode
	 * @param callbackamount
	 * @param pFriendInfo
	 */
	public void FriendCallBack(int errorcode,int callbackamount, FriendInfo pFriendInfo);
	
	/**
	 * 返回好友在线状态改变值
	 * @param errorcode
	 * @param callbackamount
	 * @param cFriendUpdate
	 */
	public void FriendCallBack(int errorcode, int callbackamount, FriendUpdate cFriendUpdate);
	/**
	 * 删除好友回调接口
	 * @param errorcode
	 * @param callbackamount
	 * @param pFriendID
	 */
	public void FriendCallBack(int errorcode,int callbackamount, boolean pFriendID);
	/**
	 * 返回好友位置回调接口
	 * @param errorcode
	 * @param callbackamount
	 * @param cFriendPos
	 */
	public void FriendCallBack(int errorcode,int callbackamount,String cFriendPos);
	/**
	 * 好友状态更新通知
	 */
	public void FriendUpdate(int notifytype,String pJsonString);
}

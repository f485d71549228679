/*
 * Carries a String array of deleted entries and a FriendInfo array of added ones.
 */
package cn.com.mirarex.mapnavictrl;

public class FriendUpdate {
	/**
	 * 删除的好友
	 */
	public String[] pDelFriends;
	
	/**
	 * 新增的好友
	 */
	public FriendInfo[] pAddFriends;
}

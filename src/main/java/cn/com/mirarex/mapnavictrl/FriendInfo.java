package cn.com.mirarex.mapnavictrl;

/**
 * pFuid is the value passed to MapNaviCtrl_QueryFriendInfo and MapNaviCtrl_GetFriendInfo.
 */
public class FriendInfo {
	/**
	 * 头像path
	 */
	public String pHeadPath;
	/**
	 * 好友姓名
	 */
	public String pNickName;
	/**
	 * 通讯录名称
	 */
	public String pAddrName;
	/**
	 * 好友aid
	 */
	public String pAid;
	/**
	 * 好友fuid
	 */
	public String pFuid;
	/**
	 * 电话号码
	 */
	public String pTelphone;
	/**
	 * 中文拼音
	 */
	public String mPinYin;

}

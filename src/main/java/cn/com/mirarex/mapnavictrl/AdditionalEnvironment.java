package cn.com.mirarex.mapnavictrl;

/**
 * 采用天使地图时传入的附加环境参数
 *
 */
public class AdditionalEnvironment {
	/**
	 * 用户的uid
	 */
	public String pchUid;
	/**
	 * 地图版本
	 */
	public String pchVersion;
	/**
	 * 用户ID
	 */
	public String pchMobileId;
	/**
	 * 渠道ID
	 */
	public String pchVid;
}

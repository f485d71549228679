package cn.com.mirarex.android.navidog.alipay;

/**
 * Request ids count up from BASE_ID, so pay is 1 and install check is 2.
 */
public final class AlixId {
	/**
	 * base request id is 0
	 */
	public static final int BASE_ID = 0;

	/**
	 * request id : pay
	 */
	public static final int RQF_PAY = BASE_ID + 1;
	/**
	 * request id: install check
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}

package cn.com.mirarex.android.navidog.weiqian;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the ads; init with a context first.
 */
public class NetInfoUtil {
	private static final NetInfoUtil INSTANCE = new NetInfoUtil();
	private Context mContext;

	public static NetInfoUtil getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/** True when a network is connected; false before init. */
	public boolean isNetLinked() {
		if (mContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

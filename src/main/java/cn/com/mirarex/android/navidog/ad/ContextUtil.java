/*
 * Process-wide singleton that keeps an application Context and reads device and package details
 * through it: version code, device ID, subscriber ID and the UMENG_CHANNEL metadata value.
 * setContext must run before these readers, since each one dereferences the stored context. A
 * Handler is also created when the singleton is first built and is exposed statically.
 */
package cn.com.mirarex.android.navidog.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.com.mirarex.android.navidog.ad.util.StringUtil;

public class ContextUtil {
	/**
	 * Holder defers construction until getInstance is first called, and JVM class initialization
	 * makes that creation happen once.
	 */
	private static class Holder {
		private static final ContextUtil INSTANCE = new ContextUtil();
	}
	
	public static ContextUtil getInstance() {
		return Holder.INSTANCE;
	}
	
	private static Handler handler = null;
	
	private ContextUtil() {
		// new Handler() binds to the Looper of the thread that first calls getInstance, so that
		// first call must come from a thread that has a Looper.
		handler = new Handler();
	}
	
	/**
	 * Returns null until getInstance has been called once, because the field is set only in the
	 * constructor.
	 */
	public static Handler getHandler() {
		return handler;
	}
	
	private Context mContext;
	
	public Context getContext() {
		return mContext;
	}
	
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
	public int getVersionCode(){
		int versionCode = 0;
		String packageName = this.getContext().getPackageName();
		try {
			versionCode = this.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public String getIMEI(){
		// Stays the four-letter text null, not a null reference, when getDeviceId or the splitting
		// throws.
		String deviceId = "null";
		TelephonyManager telephonyManager = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try{
        	deviceId = StringUtil.splitSpecialString(telephonyManager.getDeviceId());
        }
        catch (Exception e)
        {
        }
        return deviceId;
	}
	
	private String imsi;
	
	public String getIMSI(){
		// Cached after the first lookup; a missing subscriber ID is stored as an empty string, so
		// it is not queried again.
		if ( imsi != null )
		{
			return imsi;
		}
		
		TelephonyManager telMgr = (TelephonyManager) mContext
		.getSystemService( Context.TELEPHONY_SERVICE );
		imsi = telMgr.getSubscriberId();
		if ( imsi == null )
		{
			imsi = "";
		}
		return imsi;
		
	}
	
	public String getChannel(){
		String channel_number = null;
		PackageManager packageManager  =  this.mContext.getPackageManager();
		ApplicationInfo applicationInfo  =  null;
		try {
		    applicationInfo  =  packageManager.getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e)
		{
		    e.printStackTrace();
		}

		// If the package lookup failed, the literal NULL is returned in place of a channel.
		if  (applicationInfo  ==  null){
			channel_number = "NULL";
		}
		else
		{
		    channel_number = applicationInfo.metaData.get("UMENG_CHANNEL").toString();
		}
		return channel_number;
	}
	
	public String getPackageName(){
		// Returns a fixed package name, not the one from the stored Context.
		return "cn.com.mirarex.android.navidog";
	}
}

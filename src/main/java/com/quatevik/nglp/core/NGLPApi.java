/*
 * Builds the signed header map for an outgoing request after a one-time setup. init stores the API
 * key, creates a device key, prepares the signer and starts clock correction in NTPUtil; until
 * then getAuthSignHeaders returns null. Each call stamps the request with the corrected time when
 * NTPUtil has one, otherwise with the device clock, and hands the headers gathered so far to
 * SignUtil.genSign.
 */
package com.quatevik.nglp.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ellaza.android.guid.GUIDController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * NGLPApi
 * 对指定的url返回添加了x-v,x-cid,x-ts,x-apikey,x-sign,x-os,User-Agent头的签名map
 */
public class NGLPApi
{
    private static final String SIGN_ALIAS = "NGLP_MAIN";

    /**
     * Runs once when the class is first loaded, before any init or signing call.
     */
    static
    {
        System.loadLibrary("com_quatevik_nglp_core");
    }
    
    private static String apiKey;
    private static String deviceKey;
    private static boolean isInit = false;
    private static SimpleDateFormat tsFormat;
    private static String base_agent = null;

    public static String getApiKey()
    {
        return apiKey;
    }

    public static HashMap<String, String> getAuthSignHeaders(String url, byte[] body, String mediaType) throws IOException {
        if(!isInit)
            return null;
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("x-v", "1.0");
        params.put("x-cid", deviceKey);
        long ntpInterval = NTPUtil.getNTPTime();
        // SimpleDateFormat is not thread-safe, so concurrent callers share the one formatter under
        // its lock; a non-positive NTP time means no offset is known, so the device clock is used.
        synchronized (tsFormat) {
            if(ntpInterval <= 0)
                params.put("x-ts", tsFormat.format(System.currentTimeMillis()));
            else
                params.put("x-ts", tsFormat.format(ntpInterval));
        }
        params.put("x-apikey", apiKey);
        params.put("x-sign", SignUtil.genSign(params, url, body, mediaType, deviceKey, SIGN_ALIAS));
        // Added after signing, so x-os and User-Agent are not part of the signed string.
        params.put("x-os", "Android");
        params.put("User-Agent", base_agent);
        return params;
    }

    public synchronized static void init(Context appContext, String apiKey, String snCode)
    {
        if(isInit)
            return;
        NGLPApi.apiKey = apiKey;
        tsFormat = new SimpleDateFormat("yyyMMddHHmmss",Locale.US);
        deviceKey = GUIDController.getRandomGUID(appContext);
        SignUtil.initSign(deviceKey, appContext.getFilesDir().getAbsolutePath(), SIGN_ALIAS, snCode);
        base_agent = UserAgentUtil.getUserAgent(appContext);
        NTPUtil.checkAndCorrect(appContext.getApplicationContext());
        // Set last, after the fields and the signer are prepared, so getAuthSignHeaders keeps
        // returning null until then.
        isInit = true;
    }

    public static void init(Context appContext)
    {
        if(isInit)
            return;
        // If the package info cannot be found, both values stay empty and setup still runs with
        // them.
        String apiKey="";
        String snCode="";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            apiKey=appInfo.metaData.getString("NGLP_APIKEY");
            snCode=appInfo.metaData.getString("NGLP_SN_CODE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        init(appContext, apiKey, snCode);
	}

    public static int getCoreVersionCode(){
        return 11006;
    }

    public static String getCoreVersionName(){
        return "2.0.1";
    }
}

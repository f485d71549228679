package com.quatevik.nglp.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The User-Agent of signed requests: the SDK, the application and its version, then the
 * system's agent.
 */
class UserAgentUtil
{
    static String getUserAgent(Context context)
    {
        String appVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "Android_NGLP_" + NGLPApi.getCoreVersionName() + ";" + context.getPackageName() + "/"
                + appVersion + ";" + System.getProperty("http.agent");
    }
}

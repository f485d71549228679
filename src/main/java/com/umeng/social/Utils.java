/*
 * Static checks of whether a share target can be used: SMS depends on a SIM being present, and
 * other platforms depend on the SDK's install check.
 */
package com.umeng.social;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Utils {
    /**
     * Only ABSENT and UNKNOWN count as having no SIM. Every other state, including locked or
     * ready, returns true.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                // 没有SIM卡
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    public static boolean isAppInstall(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.SMS) {
            return hasSimCard(GlobalUtil.getContext());
        }
        // Other platforms ask the SDK, passing GlobalUtil's main Activity.
        UMShareAPI api = UMShareAPI.get(GlobalUtil.getContext());
        return api.isInstall(GlobalUtil.getMainActivity(), share_media);
    }
}

/*
 * Share callback that calls LayoutUtils.proportional when a share to SINA is cancelled, fails or
 * completes; a share to any other platform, and the start of any share, do nothing.
 */
package com.umeng.social;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CustomShareListener implements UMShareListener {

    /**
     * Only SINA has a case, so every other platform passes through the switch without effect.
     */
    private void updateDislayMetrics(SHARE_MEDIA platform){
        switch (platform) {
            case SINA:
                LayoutUtils.proportional();
                break;
        }
    }
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        updateDislayMetrics(platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        updateDislayMetrics(platform);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        updateDislayMetrics(platform);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

}

/*
 * Startup step that handles the disclaimer. On first start it resets the policy-update flag to 0,
 * hides the main activity overlays on the UI handler and opens the disclaimer guide page without
 * finishing. On later starts it changes a flag of -1 into 1 and finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.MainActivity;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.DisclaimerGuidePage;

/**
 * <p>
 *     <b>描述:</b><br>
 *     免责声明任务
 * </p>
 * ClassName DisclaimerTask
 */
public class DisclaimerTask extends TaskNode {
    @Override
    public void doWork() {
        if(AppPreferences.firstStart932.get()){
            AppPreferences.naviPolicyUpdate.set(0);
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity)GlobalUtil.getMainActivity()).setOverlaysVisible(false);
                }
            });
            // No finish on this branch, so the chain stays on this node until finish is called on
            // it elsewhere.
            PageManager.go(new DisclaimerGuidePage());
        }else{
            if(AppPreferences.naviPolicyUpdate.get() == -1){
                // UserCheckTask shows the policy-update dialog only when this value is 1.
                AppPreferences.naviPolicyUpdate.set(1);
            }
            finish();
        }
    }
}

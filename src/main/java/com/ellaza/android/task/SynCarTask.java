/*
 * Startup step that sets the violation module's platform, then syncs car information and finishes.
 * A logged-in user whose binding has not succeeded is bound with their user id and token. Anyone
 * else triggers a car-info change notice.
 */
package com.ellaza.android.task;

import com.ellaza.android.AppConstants;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.util.login.UserInfo;
import com.ellaza.violation.config.ViolationConfig;

/**
 * <p>
 *     <b>描述:</b><br>
 *     同步车辆信息
 * </p>
 * ClassName SynCarTask
 */
public class SynCarTask extends TaskNode {
    private UserManager userManager = UserManager.getInstance();
    private SynCarManager synCarManager = SynCarManager.getInstance();

    private void syncCar() {
        // A user who is not logged in always takes the else branch, whatever the bind flag holds.
        if (LoginInfoManager.getInstance().isLogin() && !UserPreferences.isBindSuccess()) {
            UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
            synCarManager.bindUser(userInfo.getUserId(), userInfo.getUserToken(), null) ;
        }else{
            synCarManager.onCarInfoChanged();
        }

    }

    @Override
    public void doWork() {

        ViolationConfig.setPlatform(AppConstants.androidTrinity);
        syncCar();
        finish() ;
    }
}

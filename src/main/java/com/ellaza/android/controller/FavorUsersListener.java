/*
 * Turns the result of favoriting a group's users into cycle events and toasts. Success and
 * non-network failures each post their own event id so pages can react. A network error only shows
 * a retry toast. The loading dialog is dismissed afterwards in every case.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class FavorUsersListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController controller;

    FavorUsersListener(GroupUserController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        switch (viewType) {
            case SUCCESS:
                EventManager.getInstance().sendToCycle(R.id.event_group_favor_users_success);
                break;
            // ERROR posts no failure event, so pages waiting on event_group_favor_users_failed are
            // not told about network errors.
            case ERROR:
                DebugToast.showDebugToastNow("网络不畅，请重试");
                break;
            default:
                EventManager.getInstance().sendToCycle(R.id.event_group_favor_users_failed);
                DebugToast.showDebugToastNow("数据异常，收藏好友组失败");
                break;
        }
        LoadingDialogManager.dismiss();
    }
}

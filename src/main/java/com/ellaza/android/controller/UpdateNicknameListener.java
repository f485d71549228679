package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Stores the nickname the server accepted; the nickname pages hear of it by event. */
class UpdateNicknameListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final String nickname;

    UpdateNicknameListener(NaviDataController controller, String nickname) {
        this.controller = controller;
        this.nickname = nickname;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (code == EnumResponseCode.RESPONSE_OK) {
            UserInfoManager.getInstance().updateNickname(nickname);
            controller.sendEvent(R.id.event_user_update_nickname);
        }
    }
}

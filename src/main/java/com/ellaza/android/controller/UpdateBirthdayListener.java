package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Stores the birthday the server accepted and tells the page; a refused change stores nothing. */
class UpdateBirthdayListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final String birthday;
    final Listener.SuccinctListener listener;

    UpdateBirthdayListener(NaviDataController controller, String birthday, Listener.SuccinctListener listener) {
        this.controller = controller;
        this.birthday = birthday;
        this.listener = listener;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (code == EnumResponseCode.RESPONSE_OK) {
            UserInfoManager.getInstance().getUserDetail().setUserBirthday(birthday);
            UserInfoManager.getInstance().setBirthday(birthday);
            if (listener != null) {
                listener.onEvent();
            }
        }
    }
}

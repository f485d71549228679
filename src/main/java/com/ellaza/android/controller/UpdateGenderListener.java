package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Stores the gender the server accepted and tells the page; a refused change stores nothing. */
class UpdateGenderListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final int gender;
    final Listener.SuccinctListener listener;

    UpdateGenderListener(NaviDataController controller, int gender, Listener.SuccinctListener listener) {
        this.controller = controller;
        this.gender = gender;
        this.listener = listener;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (code == EnumResponseCode.RESPONSE_OK) {
            UserInfoManager.getInstance().getUserDetail().setUserGender(gender);
            UserInfoManager.getInstance().setGender(gender);
            if (listener != null) {
                listener.onEvent();
            }
        }
    }
}

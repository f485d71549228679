package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * Keeps the user details that were loaded: they replace the cached ones and are stored, the
 * details count as loaded, and the user pages hear of it.
 */
class DefaultUserDetailListener implements Listener.GenericListener<UserDetailRespBean.Data> {
    final NaviDataController controller;

    DefaultUserDetailListener(NaviDataController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(UserDetailRespBean.Data data) {
        if (data.getEvent() != EnumResponseCode.RESPONSE_OK) {
            return;
        }
        UserDetailBean detail = new UserDetailBean();
        detail.setUserPhone(data.getMobile());
        detail.setUserEmail(data.getEmail());
        detail.setUserNickName(data.getNickname());
        detail.setUserGender(data.getGender());
        detail.setUserBirthday(data.getBirthday());
        detail.setPhoto(data.getPhoto());
        detail.setBindInfo(data.getBindInfo());
        detail.setWeixinNickname(data.getWeixinNickname());
        detail.setNickEditable(data.getNickEditable());
        UserInfoManager.getInstance().setUserDetail(detail);
        UserInfoManager.getInstance().updateUserDetail(detail);
        controller.setIsNeedLoadUserDetail(false);
        controller.sendEvent(R.id.event_user_detail_load_ok);
    }
}

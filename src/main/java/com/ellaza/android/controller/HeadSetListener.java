/*
 * Handles the server reply to a head-image upload. On success it refreshes the cached image under
 * the user's photo key, notifies listeners, and reloads the user detail so the stored photo value
 * follows the server. Any other reply shows a failure debug toast instead.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.bitmap.BitmapManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class HeadSetListener implements Listener.SimpleListener<EnumResponseCode> {
    final PhotoController photoController;

    HeadSetListener(PhotoController photoController2) {
        photoController = photoController2;
    }

    @Override
    public void onEvent(EnumResponseCode event) {
        switch (event) {
            case RESPONSE_OK:
                // This runs only when a photo key is known. The new headBitmap goes into the
                // memory cache under that key, and the disk copy under the same key is removed, so
                // later loads of that key see the new image rather than a stale file.
                if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserDetail().getPhoto())) {
                    BitmapManager.getInstance().putToMemory(
                            UserInfoManager.getInstance().getUserDetail().getPhoto(),
                            photoController.headBitmap);
                    BitmapManager.getInstance().removeFromDiskAsync(
                            UserInfoManager.getInstance().getUserDetail().getPhoto());
                }
                DebugToast.showDebugToastOnUi("头像设置成功");
                LoadingDialogManager.dismiss();
                EventManager.getInstance().sendToCycle(R.id.event_user_icon_update_ok);
                // The reload's own callback writes the returned photo into both the cached
                // UserDetailBean and UserInfoManager, and only when that reply is RESPONSE_OK; it
                // closes the dialog either way.
                NaviDataController.getInstance().loadUserDetail(
                        new Listener.GenericListener<UserDetailRespBean.Data>() {
                            @Override
                            public void onEvent(UserDetailRespBean.Data eventObject) {
                                final EnumResponseCode event = eventObject.getEvent();
                                final UserDetailBean userDetailBean = UserInfoManager.getInstance().getUserDetail();
                                switch (event) {
                                    case RESPONSE_OK:
                                        userDetailBean.setPhoto(eventObject.getPhoto());
                                        UserInfoManager.getInstance().setPhoto(eventObject.getPhoto());
                                        break;
                                    default:
                                        break;
                                }
                                LoadingDialogManager.dismiss();
                            }
                        });
                break;
            default:
                DebugToast.showDebugToastOnUi("头像设置失败");
                break;
        }
        // This runs after either branch, so the loading dialog shown before the upload is closed
        // on failure too.
        LoadingDialogManager.dismiss();
    }
}

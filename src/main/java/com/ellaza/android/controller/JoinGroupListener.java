/*
 * Handles the result of joining a group by code. The loading dialog is dismissed before any branch
 * runs. Each result maps to a toast and, when a callback was given, to SUCCESS,
 * AUTHENTICATE_FAILED or FAILED for that callback. On success or an already-joined group, it posts
 * the data event and enters the first group in the controller's list. An authentication failure
 * with no callback opens the re-login dialog, and a successful login repeats the join with the
 * same code.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class JoinGroupListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController groupController;
    final String groupCode;
    /**
     * Optional caller listener. When it is null, this listener handles re-authentication itself.
     */
    final Listener.SimpleListener callback;

    JoinGroupListener(GroupUserController groupController, Listener.SimpleListener callback,
                      String groupCode) {
        this.groupController = groupController;
        this.callback = callback;
        this.groupCode = groupCode;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        // Dismissed up front, so the dialog is gone before callbacks, toasts or the re-login
        // prompt run.
        LoadingDialogManager.dismiss();
        switch (viewType) {
            case SUCCESS:
            // An already-joined group is treated the same as a successful join.
            case GROUP_HAS_JOINED:
                if (callback != null) {
                    // The callback hears SUCCESS before the data event is posted and before the
                    // group is entered.
                    callback.onEvent(GroupUserController.GroupChangeType.SUCCESS);
                }
                EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
                // The group list must be non-empty here, since get(0) throws on an empty list. The
                // first entry is entered.
                groupController.enterGroup(groupController.getGroupList().get(0));
                break;
            case AUTHENTICATE_FAILED:
                if (callback != null) {
                    // With a callback, the caller decides how to re-authenticate; the dialog below
                    // is used only when no caller is listening.
                    callback.onEvent(GroupUserController.GroupChangeType.AUTHENTICATE_FAILED);
                } else {
                    groupController.showReAuthenticateDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserLoginPage userLoginPage = new UserLoginPage();
                            final BasePage currentPage = BackStackManager.getInstance().getCurrent();
                            currentPage.addInterceptor(new CommonPageInterceptor() {
                                @Override
                                public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
                                    // 120000 matches the goForResult request code below, so only
                                    // an OK result from that login repeats the join.
                                    if (requestCode == 120000 && resultCode == Activity.RESULT_OK) {
                                        // The repeat join passes a null callback, so any further
                                        // authentication failure shows this dialog again.
                                        groupController.joinGroup(groupCode, null);
                                        // Removed only after a successful login; other results go
                                        // down the chain and keep the interceptor installed.
                                        currentPage.removeInterceptor(this);
                                    } else {
                                        chain.onPageResult(requestCode, resultCode, data);
                                    }
                                }
                            });
                            PageManager.goForResult(userLoginPage, 120000);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the login unwinds the back stack with backAndSkipTag.
                            BackStackManager.getInstance().beginTransaction()
                                    .backAndSkipTag(18, 2)
                                    .commit();
                        }
                    });
                }
                break;
            // ERROR only shows a toast; the callback is not called for network errors.
            case ERROR:
                DebugToast.showDebugToastRes(R.string.group_net_error_msg);
                break;
            // NO_RESULT is reported as a wrongly entered group code.
            case NO_RESULT:
                DebugToast.showDebugToastRes(R.string.group_code_input_wrong_msg);
                if (callback != null) {
                    callback.onEvent(GroupUserController.GroupChangeType.FAILED);
                }
                break;
            case GROUP_HAS_DISSOLVED:
                DebugToast.showDebugToastNow("群组已解散");
                if (callback != null) {
                    callback.onEvent(GroupUserController.GroupChangeType.FAILED);
                }
                break;
            case GROUP_FULL:
                DebugToast.showDebugToastRes(R.string.group_user_has_full_msg);
                if (callback != null) {
                    callback.onEvent(GroupUserController.GroupChangeType.FAILED);
                }
                break;
            // Any other type gets the generic join-failure toast and reports FAILED.
            default:
                DebugToast.showDebugToastRes(R.string.group_failed_join_msg);
                if (callback != null) {
                    callback.onEvent(GroupUserController.GroupChangeType.FAILED);
                }
                break;
        }

    }

}

/*
 * Handles the result of loading group navi data. Success and generic failure each post a cycle
 * event. An authentication failure, when showAuthDialog is set, either pops the group navi page or
 * asks the user to log in again, and a successful login reloads the data with the same flag. With
 * showAuthDialog false, an authentication failure posts no event and leaves the loading dialog
 * open.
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
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.LoadingDialogManager;

class GroupNaviDataListener implements Listener.SimpleListener<GroupUserController.GroupChangeType> {
    final GroupUserController controller;
    /**
     * Decides whether an authentication failure is shown to the user at all. It is passed again on
     * reload so the retry behaves the same way.
     */
    final boolean showAuthDialog;

    GroupNaviDataListener(GroupUserController controller, boolean showAuthDialog) {
        this.controller = controller;
        this.showAuthDialog = showAuthDialog;
    }

    @Override
    public void onEvent(GroupUserController.GroupChangeType viewType) {
        if (viewType == GroupUserController.GroupChangeType.SUCCESS) {
            EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
        } else if (viewType == GroupUserController.GroupChangeType.AUTHENTICATE_FAILED) {
            if (showAuthDialog) {
                // Exact class comparison, so only the group navi page itself is popped; any other
                // page gets the re-login prompt.
                if (BackStackManager.getInstance().getCurrent().getClass() == GroupNaviPage.class) {
                    PageManager.back();
                    LoadingDialogManager.dismiss();
                } else {
                    // Dismissed before the re-login dialog is shown, so the loading dialog is gone
                    // when the prompt appears.
                    LoadingDialogManager.dismiss();
                    controller.showReAuthenticateDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserLoginPage userLoginPage = new UserLoginPage();
                            final BasePage currentPage = BackStackManager.getInstance().getCurrent();
                            currentPage.addInterceptor(new CommonPageInterceptor() {
                                @Override
                                public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
                                    // 120000 matches the goForResult request code below; only an
                                    // OK result from that login reloads the data.
                                    if (requestCode == 120000 && resultCode == Activity.RESULT_OK) {
                                        controller.loadGroupNaviData(showAuthDialog);
                                        // The interceptor stays on the page until a successful
                                        // login result arrives. Other results go down the chain
                                        // and leave it installed.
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
            }
        } else {
            // Any type other than SUCCESS and AUTHENTICATE_FAILED posts the failed event, and the
            // loading dialog is not dismissed here.
            EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_failed);
        }
    }
}

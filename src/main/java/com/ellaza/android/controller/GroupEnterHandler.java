/*
 * Finishes entering a group when this task gets a change or a finish dispatched to it. On
 * authentication failure it clears the current group and either pops the group navi page or asks
 * the user to log in again; a successful login retries enterGroup with the same arguments. On
 * no-result or dissolved it drops the group from the list and clears the current group. Any other
 * change, and onFinish, resume the group page: restart the chat socket, post the user update, then
 * start the route here or via the index page. Both entry points end by dismissing the loading
 * dialog.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class GroupEnterHandler extends GroupUserController.GroupNaviTask {
    final GroupUserController controller;
    final GroupBean bean;
    /**
     * Passed unchanged to startRoute and to the retried enterGroup, so a retry after login keeps
     * the original intent.
     */
    final boolean navigateToDest;

    GroupEnterHandler(GroupUserController controller, GroupBean bean, boolean navigateToDest) {
        // Qualified superclass constructor call, needed because GroupNaviTask is an inner class of
        // GroupUserController; it binds this task to the given controller instance.
        controller.super();
        this.controller = controller;
        this.bean = bean;
        this.navigateToDest = navigateToDest;
    }

    @Override
    void onChange(GroupUserController.GroupChangeType viewType) {
        // 异常处理
        switch (viewType) {
            case AUTHENTICATE_FAILED:
                // Cleared before any prompt, so the group is no longer current while the user
                // decides.
                controller.setCurrGrooup(null);
                // Exact class match: only when the group navi page itself is on top does the
                // handler just pop back without prompting.
                if (BackStackManager.getInstance().getCurrent().getClass() == GroupNaviPage.class) {
                    PageManager.back();
                } else {
                    controller.showReAuthenticateDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserLoginPage userLoginPage = new UserLoginPage();
                            final BasePage currentPage = BackStackManager.getInstance().getCurrent();
                            currentPage.addInterceptor(new CommonPageInterceptor() {
                                @Override
                                public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
                                    // 120000 is the request code given to goForResult below, so
                                    // only an OK result from that login page triggers the retry.
                                    // Any other result is passed on down the chain.
                                    if (requestCode == 120000 && resultCode == Activity.RESULT_OK) {
                                        controller.enterGroup(bean, navigateToDest);
                                    } else {
                                        chain.onPageResult(requestCode, resultCode, data);
                                    }
                                    // Removes itself after the first result of any kind, so one
                                    // login attempt retries the entry at most once.
                                    currentPage.removeInterceptor(this);
                                }
                            });
                            PageManager.goForResult(userLoginPage, 120000);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the login unwinds the back stack with backAndSkipTag
                            // instead of retrying.
                            BackStackManager.getInstance().beginTransaction()
                                    .backAndSkipTag(18, 2)
                                    .commit();
                        }
                    });
                }

                break;
            case NO_RESULT:
            case GROUP_HAS_DISSOLVED:
                // Both types share the clean-up below; only the toast differs.
                if (viewType == GroupUserController.GroupChangeType.NO_RESULT) {
                    DebugToast.showDebugToastRes(R.string.has_not_in_group_msg);
                } else {
                    DebugToast.showDebugToastRes(R.string.group_has_dissolved_msg);
                }
                // 从群组列表中移除该群组
                for (GroupBean group : controller.getGroupList()) {
                    // Matches by group id. Breaking right after the remove keeps the for-each loop
                    // from advancing over a list changed mid-iteration.
                    if (group.getGroupId().equals(bean.getGroupId())) {
                        controller.getGroupList().remove(group);
                        // Sent only when a group was actually removed, so pages refresh the list
                        // only when it changed.
                        EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
                        break;
                    }
                }
                controller.setCurrGrooup(null);
                break;
            default:
                // Any other change type is handled like a finish and resumes the group page.
                resumeGroupPage();
                break;
        }

        LoadingDialogManager.dismiss();
    }

    /**
     * Shared by onFinish and the default change branch. Chat and user updates restart before the
     * page and route logic runs.
     */
    private void resumeGroupPage() {
        ChatController.getInstance().attemptStartWebSocket();
        GlobalUtil.getHandler().post(controller.updateUserRunnable);
        // 回到群导航界面
        if (BackStackManager.getInstance().getCurrent() instanceof GroupNaviPage
                || BackStackManager.getInstance().getCurrent() instanceof IndexPage) {
            // On the group navi or index page the route starts in place, without switching pages.
            controller.startRoute(bean, navigateToDest);
        } else if (!NaviStatus.NAVIGATING.isActive()) {
            // 回到首页
            goToIndexPage();
        } else {
            // 弹出确认窗口
            ExitNaviConfig config = ExitNaviConfig.getForceExitConfigInstance(true);
            config.setOperation(new AConfig.Operation() {
                @Override
                public boolean handleOperation() {
                    // In the navigating case, the index page is opened only when the navigation
                    // exit runs this operation.
                    goToIndexPage();
                    return false;
                }
            });
            NaviController.InstanceHolder.naviController.exitOrFinishSafeGroupNavi(config);
        }
    }

    private void goToIndexPage() {
        IndexPage targetPage = new IndexPage();
        // The route starts from preCome, after the chain's own preCome, as the index page is about
        // to show. The interceptor then removes itself through the back stack's current page so it
        // fires once.
        targetPage.addInterceptor(new CommonPageInterceptor() {
            @Override
            public void preCome(PageInterceptorChain chain) {
                chain.preCome();
                controller.startRoute(bean, navigateToDest);
                BackStackManager.getInstance().getCurrent().removeInterceptor(this);
            }
        });
        PageManager.go(targetPage);
    }

    @Override
    public void onFinish() {
        // A finished task resumes exactly as the default change branch does, then closes the
        // loading dialog.
        resumeGroupPage();
        LoadingDialogManager.dismiss();
    }
}

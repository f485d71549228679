/*
 * Exit-config operation that opens the route browse page on a later turn of the global handler and
 * returns false. The posted runnable does nothing when a route browse page is already on top. If
 * one sits deeper in the back stack, a new one is pushed. Otherwise the stack is unwound with
 * backAndSkipTag and the page is pushed with -100 in a single transaction.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;

class RouteBrowseOpenOperation implements AConfig.Operation {
    final GroupUserController controller;

    RouteBrowseOpenOperation(GroupUserController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleOperation() {
        // Posting defers the page change until handleOperation has returned to its caller.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 防止重复打开路线浏览页面
                if (BackStackManager.getInstance().getCurrent().getClass() != RouteBrowsePage.class) {
                    // A route browse page lower in the stack gets a plain push on top; without
                    // one, unwinding and pushing happen in one commit.
                    if (BackStackManager.getInstance().hasPageClass(RouteBrowsePage.class)) {
                        PageManager.go(new RouteBrowsePage());
                    } else {
                        BackStackManager.getInstance().beginTransaction()
                                .backAndSkipTag(18, 2)
                                .go(new RouteBrowsePage(), -100)
                                .commit();
                    }
                }
            }
        });
        return false;
    }

}

/*
 * Starts a login from the re-authentication dialog after a join failed authentication. A
 * JoinLoginResultInterceptor is attached to the current top page first, then the login page opens
 * for request code 120000, so a successful login retries the join.
 */
package com.ellaza.android.manager.group;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserLoginPage;

class JoinLoginClickListener implements DialogInterface.OnClickListener {

    final JoinGroupListener listener;

    JoinLoginClickListener(JoinGroupListener l) {
        listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final UserLoginPage userLoginPage = new UserLoginPage();
        final BasePage current = BackStackManager.getInstance().getCurrent();
        current.addInterceptor(new JoinLoginResultInterceptor(this, current));
        PageManager.goForResult(userLoginPage, 120000);
    }
}

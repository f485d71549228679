/*
 * Starts a login from the re-authentication dialog after resuming a group failed authentication. A
 * ResumeLoginResultInterceptor is attached to the current top page first, then the login page
 * opens for request code 120000, so an OK result can retry the resume.
 */
package com.ellaza.android.manager.group;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserLoginPage;

class ResumeLoginClickListener implements DialogInterface.OnClickListener {

    final ResumeNaviListener listener;

    ResumeLoginClickListener(ResumeNaviListener l) {
        listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final UserLoginPage userLoginPage = new UserLoginPage();
        final BasePage current = BackStackManager.getInstance().getCurrent();
        current.addInterceptor(new ResumeLoginResultInterceptor(this, current));
        PageManager.goForResult(userLoginPage, 120000);
    }
}

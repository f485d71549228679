/*
 * Waits on a page for the login result of request code 120000. When it is OK, it calls resumeNavi
 * again with the helper and group code held by the ResumeNaviListener, then detaches itself.
 */
package com.ellaza.android.manager.group;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;

class ResumeLoginResultInterceptor extends CommonPageInterceptor {

    final ResumeLoginClickListener owner;
    final BasePage page;

    ResumeLoginResultInterceptor(ResumeLoginClickListener l, BasePage basePage) {
        owner = l;
        page = basePage;
    }

    @Override
    public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
        if (requestCode == 120000 && resultCode == Activity.RESULT_OK) {
            owner.listener.helper.resumeNavi(owner.listener.groupCode);
            page.removeInterceptor(this);
        } else {
            // Any other result passes on down the chain, and the interceptor stays attached.
            chain.onPageResult(requestCode, resultCode, data);
        }
    }
}

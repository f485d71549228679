/*
 * Base page for the user-account flow. It narrows the page data to UserModePageData. When a child
 * page started with REQUEST_USER_CODE comes back with RESULT_OK, it hands that data on as its own
 * OK result and then calls skip(). A cancel with the same code is only logged at verbose level,
 * and subclasses inherit both behaviours.
 */
package com.ellaza.android.page.user;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;

public class AbsLoginPage extends MainContainerPage {

    /**
     * Request codes for child pages; onPageResult in this class tests only REQUEST_USER_CODE (10).
     */
    public static final int REQUEST_USER_CODE = 10;
    public static final int REQUEST_USER_NICKNAME = 11;
    public static final int REQUEST_USER_FORGET_PASSWORD = 11;
    public static final int REQUEST_USER_MODIFY_PASSWORD = 12;


    @Override
    public UserModePageData getPageData() {
        // Throws ClassCastException if the page was given data of any other type.
        return (UserModePageData) super.getPageData();
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER,
                    " -->> , AbsUserPage中的onPageResult被调用 = onPageResult被调用, this.getClass() = "
                            + this.getClass());
        }
        // Example: a child returns code 10 with RESULT_OK, so setResult stores the data before
        // skip() runs; code 10 with RESULT_CANCELED only logs; any other code, such as 11, is
        // ignored here.
        if (requestCode == REQUEST_USER_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            skip();
        } else if (requestCode == REQUEST_USER_CODE && resultCode == Activity.RESULT_CANCELED) {
            if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                Log.d(LogTag.USER_CENTER, " -->> " + ", 结果传递--> = " + "传递的结果被取消");
            }
        }
    }
}

/*
 * Shows a notice, which cannot be cancelled, that the privacy policy has been updated. Its single
 * button closes it and opens the disclaimer page, tagged as reached from an update. One instance
 * is kept per main activity. getInstance replaces it when the main activity object changes, so the
 * dialog is never bound to an older activity. show rebuilds the title, text and listener on every
 * call.
 */
package com.ellaza.android.manager.user;

import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.widget.CustomDialog;

public class PolicyUpdateDialog {

    /**
     * Built with the main activity at construction; owner below records that same activity so
     * getInstance can detect a change.
     */
    private final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());

    private final Object owner = GlobalUtil.getMainActivity();

    private static PolicyUpdateDialog instance = null;

    private PolicyUpdateDialog() {

    }

    public static PolicyUpdateDialog getInstance() {
        // A reference comparison, so any new main activity object produces a fresh instance and
        // dialog.
        if (instance == null || instance.owner != GlobalUtil.getMainActivity()) {
            instance = new PolicyUpdateDialog();
        }
        return instance;
    }

    public void show() {

        dialog.setTitle("温馨提示");
        dialog.setButtonMode(CustomDialog.ButtonMode.single);
        dialog.setMessageText(GlobalUtil.getResources().getString(R.string.navi_policy_update));
        dialog.setMessage("了解更多");
        // With both flags off, neither an outside touch nor back closes it; only the button does.
        dialog.setCancelOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setNeutralListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PolicyUpdateDialog.this.dialog.dismiss();
                // 跳转到隐私条款页面
                DisclaimerPage disclaimerPage = new DisclaimerPage();
                // The data_from_update tag is set before navigation so the page can know how it
                // was reached.
                disclaimerPage.getPageData().setWhereDataFrom("data_from_update");
                PageManager.go(disclaimerPage);
            }
        });
        dialog.show();
    }

}

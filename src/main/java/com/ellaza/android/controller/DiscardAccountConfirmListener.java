package com.ellaza.android.controller;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserAccountDiscardVerifyPage;
import com.ellaza.android.widget.CustomDialog;

/** Going on with the discarding of the account: the dialog closes and the code page opens. */
class DiscardAccountConfirmListener implements DialogInterface.OnClickListener {
    final NaviDataController controller;
    final CustomDialog dialog;

    DiscardAccountConfirmListener(NaviDataController controller, CustomDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        PageManager.go(new UserAccountDiscardVerifyPage());
    }
}

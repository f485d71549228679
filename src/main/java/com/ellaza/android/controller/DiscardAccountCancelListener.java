package com.ellaza.android.controller;

import android.content.DialogInterface;

/** Keeping the account: only the dialog closes. */
class DiscardAccountCancelListener implements DialogInterface.OnClickListener {
    final NaviDataController controller;

    DiscardAccountCancelListener(NaviDataController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

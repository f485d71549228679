package com.ellaza.android.controller;

import com.ellaza.android.manager.LooperHelper;

/** One poll of the QR code login: asks whether the car has logged in with uid yet. */
class LoginPollingListener implements Runnable {
    final NaviDataController controller;
    final String uid;
    final LooperHelper looper;

    LoginPollingListener(NaviDataController controller, String uid, LooperHelper looper) {
        this.controller = controller;
        this.uid = uid;
        this.looper = looper;
    }

    @Override
    public void run() {
        controller.queryCarLoginState(uid, looper);
    }
}

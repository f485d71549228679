/*
 * Exit-config operation that, when run, starts navigation through the shared navigation controller
 * instance and returns true to its caller.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;

class NaviExitOperation implements AConfig.Operation {
    final GroupUserController controller;

    NaviExitOperation(GroupUserController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleOperation() {
        NaviController.InstanceHolder.naviController.startNavi();
        return true;
    }
}

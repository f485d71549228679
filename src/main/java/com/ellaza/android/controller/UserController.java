package com.ellaza.android.controller;

/**
 * The user controller: the account side (NaviDataController) and the group side
 * (GroupUserController) in one object, the single instance both of their holders hand out.
 */
public class UserController extends NaviDataController {

    protected UserController() {
    }

    public static UserController getInstance() {
        return InstanceHolder.INSTANCE;
    }
}

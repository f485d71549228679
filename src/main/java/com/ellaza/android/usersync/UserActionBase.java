/*
 * Base user action whose prepare and execute do nothing unless a subclass overrides them.
 */
package com.ellaza.android.usersync;

import com.ellaza.android.util.login.UserInfo;

public class UserActionBase {
    public void prepare(UserInfo userInfo){

    }

    public void execute(UserInfo userInfo){

    }
}

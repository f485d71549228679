/*
 * Around-closure whose run calls UserController.doLogoutAfterUnbind with the controller in
 * state[0] and the join point in state[1], then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoutAfterUnbindWrapper extends AroundClosure {
    public LogoutAfterUnbindWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        UserController.doLogoutAfterUnbind((UserController)state[0], (JoinPoint)state[1]);
        return null;
    }
}

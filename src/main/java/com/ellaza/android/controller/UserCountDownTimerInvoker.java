/*
 * Runs UserController._handleCountDownTimer as an AspectJ around closure. State holds the
 * controller, a CodeCountDownTimer and the JoinPoint in that order; run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.viewer.user.ViewerInputHelper;

import org.aspectj.lang.JoinPoint;

public class UserCountDownTimerInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public UserCountDownTimerInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        UserController._handleCountDownTimer((UserController) this.state[0], (ViewerInputHelper.CodeCountDownTimer) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

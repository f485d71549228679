/*
 * Runs UserController._doStartCountDown as an AspectJ around closure. State holds the controller,
 * a CodeCountDownTimer and the JoinPoint in that order; run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.viewer.user.ViewerInputHelper;

import org.aspectj.lang.JoinPoint;

public class UserStartCountDownInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public UserStartCountDownInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        UserController._doStartCountDown((UserController) this.state[0], (ViewerInputHelper.CodeCountDownTimer) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

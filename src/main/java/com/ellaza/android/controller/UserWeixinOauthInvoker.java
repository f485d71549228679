package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

/**
 * Closure for _doWeixinOauthVerify: state holds the controller, a SimpleListener, a value read
 * through Conversions.booleanValue, and the JoinPoint.
 */
public class UserWeixinOauthInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public UserWeixinOauthInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // The value in state[2] reaches the call only through Conversions.booleanValue.
        UserController._doWeixinOauthVerify((UserController) this.state[0], (Listener.SimpleListener) this.state[1], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (JoinPoint) this.state[3]);
        return null;
    }
}

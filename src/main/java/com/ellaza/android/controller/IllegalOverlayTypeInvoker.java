/*
 * Runs IllegalInfoController._storeOverlayType as an AspectJ around closure. State must hold the
 * controller, a NetOverlayType and the JoinPoint in that order, or the casts throw.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.IllegalInfoManager;

import org.aspectj.lang.JoinPoint;

public class IllegalOverlayTypeInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public IllegalOverlayTypeInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        IllegalInfoController._storeOverlayType((IllegalInfoController) this.state[0], (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

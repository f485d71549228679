/*
 * Around-closure whose run calls IllegalInfoController.fetchIllegalInfo with the controller, a
 * NetOverlayType and the join point, taken in that order from the constructor's array; any other
 * order fails the casts.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.IllegalInfoManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FetchIllegalInfoWrapper extends AroundClosure {
    public FetchIllegalInfoWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        IllegalInfoController.fetchIllegalInfo(
                (IllegalInfoController)state[0],
                (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType)state[1],
                (JoinPoint)state[2]);
        return null;
    }
}

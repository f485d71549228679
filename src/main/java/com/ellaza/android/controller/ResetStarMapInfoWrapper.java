/*
 * Around-closure built by StarMapController.initGpsStarMapInfo; its run calls resetStarMapInfo
 * with the controller and join point stored in state.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResetStarMapInfoWrapper extends AroundClosure {
    public ResetStarMapInfoWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        StarMapController.resetStarMapInfo((StarMapController)state[0], (JoinPoint)state[1]);
        return null;
    }
}

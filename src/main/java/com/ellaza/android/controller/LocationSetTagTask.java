package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of LocationController: state holds the arguments of saveCityTag in order, the join point last. */
public class LocationSetTagTask extends org.aspectj.runtime.internal.AroundClosure {
    public LocationSetTagTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        LocationController.saveCityTag((LocationController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Stores the controller, an origin Poi, a Poi array and a join point as an AspectJ around closure.
 * Run forwards them to OutCallActionController.queryViaPoisAndLocations.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class OutCallActionInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public OutCallActionInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.queryViaPoisAndLocations((OutCallActionController) state[0], (Poi) state[1], (Poi[]) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}

/*
 * Runs Send2CarAndLastMileController._selectTargetPoint as an AspectJ around closure; state holds
 * the controller, a Poi and the JoinPoint, in that order, and run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class Send2CarTargetPointInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public Send2CarTargetPointInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        Send2CarAndLastMileController._selectTargetPoint((Send2CarAndLastMileController) this.state[0], (Poi) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

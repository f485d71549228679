/*
 * Runs Send2CarAndLastMileController._applyiXinTuiToken as an AspectJ around closure; state holds
 * the controller, a String and the JoinPoint, in that order.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class Send2CarApplyTokenInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public Send2CarApplyTokenInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        Send2CarAndLastMileController._applyiXinTuiToken((Send2CarAndLastMileController) this.state[0], (java.lang.String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

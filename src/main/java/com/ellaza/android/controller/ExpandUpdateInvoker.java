package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ExpandCrossroadController: state holds the arguments of updateShowState in order, the join point last. */
public class ExpandUpdateInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public ExpandUpdateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ExpandCrossroadController.updateShowState((ExpandCrossroadController) state[0], (JoinPoint) state[1]);
        return null;
    }
}

package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OverlaySetController: state holds the arguments of doAddMessage in order, the join point last. */
public class AdviceInvokerOverlayAdd extends org.aspectj.runtime.internal.AroundClosure {
    public AdviceInvokerOverlayAdd(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OverlaySetController.doAddMessage((OverlaySetController) state[0], Conversions.intValue(state[1]), (Poi) state[2], (Poi.PoiKey) state[3], (JoinPoint) state[4]);
        return null;
    }
}

package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * deleteMessage builds this closure. The state order is controller, boxed categoryFlag, Poi,
 * Poi.PoiKey, join point, and the casts below depend on it.
 */
public class AdviceInvokerOverlayGroup extends AroundClosure {

    public AdviceInvokerOverlayGroup(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OverlaySetController.doDeleteMessage((OverlaySetController) state[0], Conversions.intValue(state[1]),
                (Poi) state[2], (Poi.PoiKey) state[3], (JoinPoint) state[4]);
        return null;
    }
}

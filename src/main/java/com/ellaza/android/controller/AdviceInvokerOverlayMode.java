package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.db.FavoriteEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OverlaySetController: state holds the arguments of doSetMode in order, the join point last. */
public class AdviceInvokerOverlayMode extends org.aspectj.runtime.internal.AroundClosure {
    public AdviceInvokerOverlayMode(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OverlaySetController.doSetMode((OverlaySetController) state[0], (FavoriteEvent.EventMode) state[1], (JoinPoint) state[2]);
        return null;
    }
}

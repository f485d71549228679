package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapLayerClosure extends f.a.b.b.a_2 {
    public MapLayerClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // This calls HighWayGuideController; slot 1 goes through e_2.b and slot 2 is the join
        // point.
        Object[] state = this.a;
        HighWayGuideController.applyShow((HighWayGuideController) state[0], f.a.b.b.e_2.b(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}

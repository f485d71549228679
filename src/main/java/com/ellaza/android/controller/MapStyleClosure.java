package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapStyleClosure extends f.a.b.b.a_2 {
    public MapStyleClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // This calls MapStyleController; slot 1 goes through e_2.l and slot 2 is the join point.
        Object[] state = this.a;
        MapStyleController.applyRoamingSkinStyle((MapStyleController) state[0], f.a.b.b.e_2.l(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}

package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapModeFlagClosure extends f.a.b.b.a_2 {
    public MapModeFlagClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // Slot 1 goes through e_2.b and slot 2 is the join point.
        Object[] state = this.a;
        NaviController.setNaviActive((NaviController) state[0], f.a.b.b.e_2.b(state[1]), (JoinPoint) state[2]);
        return null;
    }
}

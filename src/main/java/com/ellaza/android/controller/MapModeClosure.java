package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

import org.aspectj.lang.JoinPoint;

public class MapModeClosure extends f.a.b.b.a_2 {
    public MapModeClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // This calls NaviController; slot 1 must be a LockMapMode or null, and slot 2 is the join
        // point.
        Object[] state = this.a;
        NaviController.setElectronEyeLockModeBody((NaviController) state[0], (LockMapMode) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}

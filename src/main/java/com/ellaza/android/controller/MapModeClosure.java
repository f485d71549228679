/*
 * AspectJ around-closure that casts its state slots to controller, LockMapMode and join point for
 * NaviController.setElectronEyeLockModeBody; it ignores its run argument and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

import org.aspectj.lang.JoinPoint;

public class MapModeClosure extends org.aspectj.runtime.internal.AroundClosure {
    public MapModeClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        NaviController.setElectronEyeLockModeBody((NaviController) state[0], (LockMapMode) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}

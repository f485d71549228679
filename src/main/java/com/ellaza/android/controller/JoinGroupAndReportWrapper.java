/*
 * Around-closure whose run forwards four state slots to GroupUserController.joinGroupAndReport:
 * the controller, a String, a SimpleListener and the join point, which must sit in that order or
 * the casts fail.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JoinGroupAndReportWrapper extends AroundClosure {
    public JoinGroupAndReportWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        GroupUserController.joinGroupAndReport(
                (GroupUserController)state[0],
                (String)state[1],
                (Listener.SimpleListener)state[2],
                (JoinPoint)state[3]);
        return null;
    }
}

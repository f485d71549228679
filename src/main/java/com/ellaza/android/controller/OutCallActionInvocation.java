package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Unpacks the stored array in fixed slot order and forwards to queryViaPoisAndLocations; always
 * returns null.
 */
public class OutCallActionInvocation extends f.a.b.b.a_2 {
    public OutCallActionInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        OutCallActionController.queryViaPoisAndLocations((OutCallActionController) state[0], (Poi) state[1], (Poi[]) state[2], (org.aspectj.lang.c_2) state[3]);
        return null;
    }
}

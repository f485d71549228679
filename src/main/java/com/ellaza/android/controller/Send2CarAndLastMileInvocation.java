package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Forwards controller, Poi and the last slot to requestPushApp; always returns null.
 */
public class Send2CarAndLastMileInvocation extends f.a.b.b.a_2 {
    public Send2CarAndLastMileInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        Send2CarAndLastMileController.requestPushApp((Send2CarAndLastMileController) state[0], (Poi) state[1], (org.aspectj.lang.c_2) state[2]);
        return null;
    }
}

package com.ellaza.android.controller;

/**
 * Passes the two stored slots to aroundBody and always returns null.
 */
public class SearchPoiInvocation extends f.a.b.b.a_2 {
    public SearchPoiInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        SearchPoiController.aroundBody((SearchPoiController) state[0], (org.aspectj.lang.c_2) state[1]);
        return null;
    }
}

package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class CityInvocation extends f.a.b.b.a_2 {
    public CityInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // The Poi comes from slot 1; slot 2 is converted by e_2.b. The result is always null.
        CityController.setMapCenterByPoi((CityController) state[0], (Poi) state[1], f.a.b.b.e_2.b(state[2]), (org.aspectj.lang.c_2) state[3]);
        return null;
    }
}

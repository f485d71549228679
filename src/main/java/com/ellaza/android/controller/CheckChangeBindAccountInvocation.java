package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class CheckChangeBindAccountInvocation extends f.a.b.b.a_2 {
    public CheckChangeBindAccountInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // Slot order must match these casts: controller, form bean, listener, then the last
        // object; a mismatch throws ClassCastException.
        NaviDataController.doCheckChangeBindAccount((NaviDataController) state[0], (CheckChangeBindAccountFormBean) state[1], (Listener.SimpleListener) state[2], (org.aspectj.lang.c_2) state[3]);
        return null;
    }
}

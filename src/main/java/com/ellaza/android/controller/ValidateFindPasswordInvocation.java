package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class ValidateFindPasswordInvocation extends f.a.b.b.a_2 {
    public ValidateFindPasswordInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // Slot order must match these casts: controller, form bean, listener, then the last
        // object; a mismatch throws ClassCastException.
        NaviDataController.doValidateFindPassword((NaviDataController) state[0], (ValidateFindPasswordFromBean) state[1], (Listener.SimpleListener) state[2], (org.aspectj.lang.c_2) state[3]);
        return null;
    }
}

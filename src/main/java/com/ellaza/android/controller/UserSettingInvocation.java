package com.ellaza.android.controller;

public class UserSettingInvocation extends f.a.b.b.a_2 {
    public UserSettingInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // Slot 1 is converted by e_2.b rather than cast; the result is always null.
        UserSettingController.applyMainVoiceState((UserSettingController) state[0], f.a.b.b.e_2.b(state[1]), (org.aspectj.lang.c_2) state[2]);
        return null;
    }
}

package com.ellaza.android.controller;

public class UserSettingInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public UserSettingInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 1 is converted by Conversions.booleanValue rather than cast; the result is always null.
        UserSettingController.applyMainVoiceState((UserSettingController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}

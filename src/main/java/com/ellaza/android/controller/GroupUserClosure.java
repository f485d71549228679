package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.lang.JoinPoint;

public class GroupUserClosure extends org.aspectj.runtime.internal.AroundClosure {
    public GroupUserClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // There are five slots: controller, GroupBean, two values each passed through Conversions.booleanValue, and
        // join point; the two Conversions.booleanValue slots must keep their order.
        GroupUserController.updateGroupInfo((GroupUserController) state[0], (GroupBean) state[1],
                org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), org.aspectj.runtime.internal.Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}

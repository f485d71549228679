package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.lang.JoinPoint;

public class GroupUserClosure extends f.a.b.b.a_2 {
    public GroupUserClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // There are five slots: controller, GroupBean, two values each passed through e_2.b, and
        // join point; the two e_2.b slots must keep their order.
        Object[] state = this.a;
        GroupUserController.updateGroupInfo((GroupUserController) state[0], (GroupBean) state[1],
                f.a.b.b.e_2.b(state[2]), f.a.b.b.e_2.b(state[3]), (JoinPoint) state[4]);
        return null;
    }
}

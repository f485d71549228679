/*
 * AspectJ around closure whose run passes the controller, String and JoinPoint held in state to
 * GroupUserController.quitGroupWithConfirm and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class GroupUserStringInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public GroupUserStringInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        GroupUserController.quitGroupWithConfirm((GroupUserController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}

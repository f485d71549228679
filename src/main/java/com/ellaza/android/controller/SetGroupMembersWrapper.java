/*
 * Around-closure whose run passes the GroupUserController, a String array and the join point from
 * state slots zero to two into setGroupMembers.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetGroupMembersWrapper extends AroundClosure {
    public SetGroupMembersWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        GroupUserController.setGroupMembers((GroupUserController)state[0], (String[])state[1], (JoinPoint)state[2]);
        return null;
    }
}

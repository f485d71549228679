/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to GroupUserController.resetGroupNaviState and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerGroupUser extends AroundClosure {

    public AdviceInvokerGroupUser(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        GroupUserController.resetGroupNaviState((GroupUserController) state[0], (JoinPoint) state[1]);
        return null;
    }
}

/*
 * AspectJ around closure whose run ignores its argument, unboxes state slot 2 with
 * Conversions.intValue and passes it with the controller, String and join point to
 * UserController.doAddAccountToList.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AdviceInvokerUserStr extends AroundClosure {

    public AdviceInvokerUserStr(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        UserController.doAddAccountToList((UserController) state[0], (String) state[1], Conversions.intValue(state[2]),
            (JoinPoint) state[3]);
        return null;
    }
}

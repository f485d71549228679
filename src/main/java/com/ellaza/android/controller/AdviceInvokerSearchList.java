/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * ArrayList, join point, in that order) to SearchController.assignTypeCode and returns null.
 */
package com.ellaza.android.controller;

import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerSearchList extends AroundClosure {

    public AdviceInvokerSearchList(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchController.assignTypeCode((SearchController) state[0], (ArrayList) state[1], (JoinPoint) state[2]);
        return null;
    }
}

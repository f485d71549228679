/*
 * Around-closure whose run calls SearchController.postGoToMapCity with the controller, the uncast
 * object in state[1] and the join point in state[2].
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PostGoToMapCityWrapper extends AroundClosure {
    public PostGoToMapCityWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchController.postGoToMapCity((SearchController)state[0], state[1], (JoinPoint)state[2]);
        return null;
    }
}

/*
 * AspectJ around closure whose run passes the controller, SuccinctListener and JoinPoint held in
 * state to GroupUserController.addSuccinctListener, ignoring its own argument and returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class GroupUserSuccinctInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public GroupUserSuccinctInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        GroupUserController.addSuccinctListener((GroupUserController) state[0], (Listener.SuccinctListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}

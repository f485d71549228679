package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class GroupUserSuccinctInvoker extends f.a.b.b.a_2 {

    public GroupUserSuccinctInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, succinct listener, JoinPoint. The objects
        // parameter is unread.
        GroupUserController.addSuccinctListener((GroupUserController) a[0], (Listener.SuccinctListener) a[1], (JoinPoint) a[2]);
        return null;
    }
}

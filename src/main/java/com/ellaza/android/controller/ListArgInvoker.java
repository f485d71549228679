package com.ellaza.android.controller;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class ListArgInvoker extends f.a.b.b.a_2 {

    public ListArgInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 1 is cast to a raw List. A different order fails the cast.
        DatastoreDialectController.resumeListedItems((DatastoreDialectController) a[0], (List) a[1], (JoinPoint) a[2]);
        return null;
    }
}

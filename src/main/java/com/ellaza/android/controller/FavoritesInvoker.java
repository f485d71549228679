package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesInvoker extends f.a.b.b.a_2 {

    public FavoritesInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the FavoritesController and index 1 the JoinPoint.
        FavoritesController.registerSync((FavoritesController) a[0], (JoinPoint) a[1]);
        return null;
    }
}

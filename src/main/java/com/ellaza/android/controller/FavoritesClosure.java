package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesClosure extends f.a.b.b.a_2 {
    public FavoritesClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // Slots are controller, String, a value passed through e_2.l, and join point, in that
        // order.
        Object[] state = this.a;
        FavoritesController.renameItemAdvice((FavoritesController) state[0], (String) state[1],
                f.a.b.b.e_2.l(state[2]), (JoinPoint) state[3]);
        return null;
    }
}

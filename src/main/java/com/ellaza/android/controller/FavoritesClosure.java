package com.ellaza.android.controller;

public class FavoritesClosure extends org.aspectj.runtime.internal.AroundClosure {
    public FavoritesClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // Slots are controller, String, a value passed through Conversions.intValue, and join point, in that
        // order.
        ((FavoritesController) state[0]).renameFavorite((String) state[1],
                org.aspectj.runtime.internal.Conversions.intValue(state[2]));
        return null;
    }
}

package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.favorite.FavoriteItemView;

/**
 * Closure for bindPoiViewData: state holds the controller, a ViewData, a value read through
 * Conversions.booleanValue, a Poi, and the JoinPoint.
 */
public class FavoritesBindPoiInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FavoritesBindPoiInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // All five slots must be present in this order.
        ((FavoritesController) this.state[0]).fillItemData((FavoriteItemView.ViewData) this.state[1], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (Poi) this.state[3]);
        return null;
    }
}

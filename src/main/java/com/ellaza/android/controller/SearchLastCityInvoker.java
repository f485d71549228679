/*
 * Runs SearchController.storeLastCity as an AspectJ around closure; state holds the controller, a
 * PoiCity and the JoinPoint, in that order.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;

import org.aspectj.lang.JoinPoint;

public class SearchLastCityInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public SearchLastCityInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        SearchController.storeLastCity((SearchController) this.state[0], (PoiCity) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

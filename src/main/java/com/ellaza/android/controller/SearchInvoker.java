/*
 * An around closure that reads a SearchController, a Poi and a join point from its captured state.
 * It calls applyPoiCity with them and always returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchInvoker extends AroundClosure {
	public SearchInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		SearchController controller = (SearchController) this.state[0];
		Poi poi = (Poi) this.state[1];
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		SearchController.applyPoiCity(controller, poi, joinPoint);
			return null;
	}
}

package com.ellaza.android.controller;

import com.ellaza.android.query.bean.DistrictSwapResult;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ApplyDistrictCityInvocation extends AroundClosure {

	public ApplyDistrictCityInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {

		// Slots are read in call order: controller, swap result, then the JoinPoint value for
		// applyDistrictCity.
		SearchController st = (SearchController) state[0];
		DistrictSwapResult districtSwapResult = (DistrictSwapResult) state[1];
		JoinPoint jp = (JoinPoint) state[2];
		SearchController.applyDistrictCity(st, districtSwapResult, jp);
		return null;
	}
}

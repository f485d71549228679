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
		Object[] invocationArgs = this.state;

		// Slots are read in call order: controller, swap result, then the JoinPoint value for
		// applyDistrictCity.
		SearchController st = (SearchController) invocationArgs[0];
		DistrictSwapResult districtSwapResult = (DistrictSwapResult) invocationArgs[1];
		JoinPoint jp = (JoinPoint) invocationArgs[2];
		SearchController.applyDistrictCity(st, districtSwapResult, jp);
		return null;
	}
}

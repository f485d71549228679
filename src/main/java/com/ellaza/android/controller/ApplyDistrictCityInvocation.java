package com.ellaza.android.controller;

import com.ellaza.android.query.bean.DistrictSwapResult;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class ApplyDistrictCityInvocation extends a_2 {

	public ApplyDistrictCityInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		Object[] invocationArgs = this.a;

		// Slots are read in call order: controller, swap result, then the c_2 value for
		// applyDistrictCity.
		SearchController st = (SearchController) invocationArgs[0];
		DistrictSwapResult districtSwapResult = (DistrictSwapResult) invocationArgs[1];
		c_2 jp = (c_2) invocationArgs[2];
		SearchController.applyDistrictCity(st, districtSwapResult, jp);
		return null;
	}
}

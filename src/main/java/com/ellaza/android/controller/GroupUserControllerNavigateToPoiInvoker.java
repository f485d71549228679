package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

public class GroupUserControllerNavigateToPoiInvoker extends a_2 {
	public GroupUserControllerNavigateToPoiInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		GroupUserController.navigateToPoi((GroupUserController)this.a[0], (Poi)this.a[1], (c_2)this.a[2]);
		return null;
	}

}

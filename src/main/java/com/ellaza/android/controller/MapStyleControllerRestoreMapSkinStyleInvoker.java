package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

public class MapStyleControllerRestoreMapSkinStyleInvoker extends a_2 {
	public MapStyleControllerRestoreMapSkinStyleInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		MapStyleController.restoreMapSkinStyle((MapStyleController)this.a[0], (c_2)this.a[1]);
		return null;
	}

}

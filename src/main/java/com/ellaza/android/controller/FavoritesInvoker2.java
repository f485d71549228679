package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;
import f.a.b.b.e_2;

public class FavoritesInvoker2 extends a_2 {
	public FavoritesInvoker2(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Controller at slot 0, int type at 1, boolean flag at 2, join point last at 3.
		FavoritesController controller = (FavoritesController) this.a[0];
		int type = e_2.l(this.a[1]);
		boolean flag = e_2.b(this.a[2]);
		c_2 joinPoint = (c_2) this.a[3];
		FavoritesController.addItemsByType(controller, type, flag, joinPoint);
			return null;
	}
}

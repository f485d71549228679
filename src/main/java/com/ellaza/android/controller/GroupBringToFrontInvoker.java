package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;
import f.a.b.b.e_2;

public class GroupBringToFrontInvoker extends a_2 {
	public GroupBringToFrontInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 is the controller, 1 the group bean, 2 the boolean flag, and 3 the join point. A
		// different order breaks the casts.
		GroupUserController controller = (GroupUserController) this.a[0];
		GroupBean groupBean = (GroupBean) this.a[1];
		boolean flag = e_2.b(this.a[2]);
		c_2 joinPoint = (c_2) this.a[3];
		GroupUserController.bringGroupToFront(controller, groupBean, flag, joinPoint);
			return null;
	}
}

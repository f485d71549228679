package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class GroupCacheClearInvoker extends a_2 {
	public GroupCacheClearInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Controller in slot 0, group id string in slot 1, join point in slot 2.
		GroupUserController controller = (GroupUserController) this.a[0];
		String groupId = (String) this.a[1];
		c_2 joinPoint = (c_2) this.a[2];
		GroupUserController.clearGroupCache(controller, groupId, joinPoint);
			return null;
	}
}

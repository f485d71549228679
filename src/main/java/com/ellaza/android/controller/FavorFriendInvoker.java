package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class FavorFriendInvoker extends AroundClosure {

	public FavorFriendInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, string, then join point. The passed args array plays no
		// part.
		GroupUserController._auto__proceed_favorFriendAndLog((GroupUserController)state[0], (java.lang.String)state[1], (JoinPoint)state[2]);
		return null;
	}

}

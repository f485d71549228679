/*
 * Around-advice closure whose run ignores its own arguments, passes the stored GroupUserController
 * and join point to sendGroupInviteMsg, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendGroupInviteMsgInvoker extends AroundClosure {
	public SendGroupInviteMsgInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
        GroupUserController.sendGroupInviteMsg((GroupUserController) state[0], (JoinPoint) state[1]);
        return null;
    }
}

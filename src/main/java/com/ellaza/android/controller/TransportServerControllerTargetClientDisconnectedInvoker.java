package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls TransportServerController.targetClientDisconnectedImpl with slots 0 to 2 of
 * a.
 */
public class TransportServerControllerTargetClientDisconnectedInvoker extends a_2 {
	public TransportServerControllerTargetClientDisconnectedInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		TransportServerController.targetClientDisconnectedImpl(
				(TransportServerController)this.a[0], 
				(String)this.a[1], 
				(c_2)this.a[2]);
		return null;
	}

}

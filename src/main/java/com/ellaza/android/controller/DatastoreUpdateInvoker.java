package com.ellaza.android.controller;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class DatastoreUpdateInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public DatastoreUpdateInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 1 is a raw List, slot 2 a second argument and slot 3 the JoinPoint; args is not
		// read.
		DatastoreController2.updateAllDownloadedInnerBody((DatastoreController2)state[0], (List)state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
		return null;
	}
}

package com.ellaza.android.controller;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class DatastoreUpdateInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public DatastoreUpdateInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] data1) {
		// Slot 1 is a raw List, slot 2 a second argument and slot 3 the JoinPoint; data1 is not
		// read.
		Object[] as = this.state;
		DatastoreController2.updateAllDownloadedInnerBody((DatastoreController2)as[0], (List)as[1], org.aspectj.runtime.internal.Conversions.booleanValue(as[2]), (JoinPoint) as[3]);
		return null;
	}
}

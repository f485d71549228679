package com.ellaza.android.controller;

import java.util.List;

import org.aspectj.lang.JoinPoint;

public class DatastoreUpdateInvoker extends f.a.b.b.a_2 {

	public DatastoreUpdateInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object f(Object[] data1) {
		// Slot 1 is a raw List, slot 2 a second argument and slot 3 the JoinPoint; data1 is not
		// read.
		Object[] as = this.a;
		DatastoreController2.updateAllDownloadedInnerBody((DatastoreController2)as[0], (List)as[1], f.a.b.b.e_2.b(as[2]), (JoinPoint) as[3]);
		return null;
	}
}

/*
 * Around closure that passes the controller, LogicDatastoreItem and join point from state slots 0,
 * 1 and 2 to DatastoreDialectController.handleItemAction; run's arguments are ignored and it
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;

import org.aspectj.lang.JoinPoint;

public class ProceedDatastoreItem extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedDatastoreItem(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreDialectController.handleItemAction((DatastoreDialectController) state[0], (LogicDatastoreItem) state[1], (JoinPoint) state[2]);
		return null;
	}
}

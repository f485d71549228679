package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls DatastoreController2.addDownloadOrUpgradeBody with slots 0 to 2 of a.
 */
public class DatastoreController2AddDownloadOrUpgradeInvoker extends a_2 {
	public DatastoreController2AddDownloadOrUpgradeInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		DatastoreController2.addDownloadOrUpgradeBody(
				(DatastoreController2)this.a[0], 
				(String)this.a[1],
				(c_2)this.a[2]);
		return null;
	}
}

package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls DatastoreController2.autoDownloadBasicDataBody with slots 0 and 1 of a.
 */
public class DatastoreController2AutoDownloadBasicDataInvoker extends a_2 {
	public DatastoreController2AutoDownloadBasicDataInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		DatastoreController2.autoDownloadBasicDataBody((DatastoreController2)this.a[0], (c_2)this.a[1]);
		return null;
	}

}

package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;

public class DatastoreListInvoker extends f.a.b.b.a_2 {
  public DatastoreListInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 must hold an IDatastoreUIListListener or null, or the cast throws before the call.
    DatastoreController2.addDatastoreUIListChangeListenerBody((DatastoreController2) this.a[0], (IDatastoreUIListListener) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}

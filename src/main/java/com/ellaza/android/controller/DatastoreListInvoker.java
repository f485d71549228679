/*
 * Closure for DatastoreController2.addDatastoreUIListChangeListenerBody: run casts state slots 0
 * to 2 to controller, IDatastoreUIListListener and join point, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;

public class DatastoreListInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public DatastoreListInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    DatastoreController2.addDatastoreUIListChangeListenerBody((DatastoreController2) this.state[0], (IDatastoreUIListListener) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

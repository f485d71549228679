/*
 * Closure running DatastoreController2.downloadDatastoreEnglishJsonBody on the captured controller
 * and join point; run's own arguments go unused.
 */
package com.ellaza.android.controller;

public class DatastoreInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public DatastoreInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    DatastoreController2.downloadDatastoreEnglishJsonBody((DatastoreController2) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}

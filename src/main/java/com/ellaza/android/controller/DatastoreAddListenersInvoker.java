/*
 * Closure that calls DatastoreController2.addListenersBody with the controller and join point
 * stored in its state array, returning null.
 */
package com.ellaza.android.controller;

public class DatastoreAddListenersInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public DatastoreAddListenersInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    DatastoreController2.addListenersBody((DatastoreController2) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}

/*
 * Closure that calls DatastoreController2.setDatastoreVersionBody with the captured controller, an
 * int unboxed from state slot 1 by Conversions.intValue, and the join point.
 */
package com.ellaza.android.controller;

public class SetDatastoreVersionInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public SetDatastoreVersionInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    DatastoreController2.setDatastoreVersionBody((DatastoreController2) this.state[0], org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

package com.ellaza.android.controller;

public class DatastoreMInvoker extends f.a.b.b.a_2 {
  public DatastoreMInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Controller first, JoinPoint second; any further slots are ignored.
    DatastoreController2.addListenersBody((DatastoreController2) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}

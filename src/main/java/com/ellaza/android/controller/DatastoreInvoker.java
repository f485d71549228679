package com.ellaza.android.controller;

public class DatastoreInvoker extends f.a.b.b.a_2 {
  public DatastoreInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Only the controller and JoinPoint are read; args is unused.
    DatastoreController2.downloadDatastoreEnglishJsonBody((DatastoreController2) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}

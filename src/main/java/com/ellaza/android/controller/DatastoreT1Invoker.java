package com.ellaza.android.controller;

public class DatastoreT1Invoker extends f.a.b.b.a_2 {
  public DatastoreT1Invoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Three slots are read: controller, value, then JoinPoint at index 2.
    DatastoreController2.setDatastoreVersionBody((DatastoreController2) this.a[0], f.a.b.b.e_2.l(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}

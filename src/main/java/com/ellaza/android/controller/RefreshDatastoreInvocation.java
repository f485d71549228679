package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls refreshDatastoreBody. State is receiver then join point, and any result is dropped.
 */
public class RefreshDatastoreInvocation extends f.a.b.b.a_2 {
    public RefreshDatastoreInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      DatastoreController2.refreshDatastoreBody((DatastoreController2) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

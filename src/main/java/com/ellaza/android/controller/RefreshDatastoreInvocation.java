/*
 * Around closure whose run ignores its arguments and calls
 * DatastoreController2.refreshDatastoreBody with the receiver and join point held in state, then
 * returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RefreshDatastoreInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public RefreshDatastoreInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      DatastoreController2.refreshDatastoreBody((DatastoreController2) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

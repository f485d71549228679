/*
 * Around closure whose run ignores its arguments and calls DatastoreController2.addDownloadBody
 * with the receiver, String and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AddDownloadInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public AddDownloadInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      DatastoreController2.addDownloadBody((DatastoreController2) state[0], (String) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }

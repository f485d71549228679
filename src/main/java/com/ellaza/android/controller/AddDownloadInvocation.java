package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls addDownloadBody. State order is receiver, String, join point, and args is ignored.
 */
public class AddDownloadInvocation extends f.a.b.b.a_2 {
    public AddDownloadInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      DatastoreController2.addDownloadBody((DatastoreController2) state[0], (String) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }

package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls notiAboutDialogClosedBody. State is receiver then join point, and any result is dropped.
 */
public class NotiAboutDialogClosedInvocation extends f.a.b.b.a_2 {
    public NotiAboutDialogClosedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      TMCRssController.notiAboutDialogClosedBody((TMCRssController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

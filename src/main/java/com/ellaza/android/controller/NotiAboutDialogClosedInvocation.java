/*
 * Around closure whose run ignores its arguments and calls
 * TMCRssController.notiAboutDialogClosedBody with the receiver and join point the constructor
 * stored in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NotiAboutDialogClosedInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public NotiAboutDialogClosedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      TMCRssController.notiAboutDialogClosedBody((TMCRssController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

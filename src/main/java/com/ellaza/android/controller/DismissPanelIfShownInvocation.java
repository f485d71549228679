package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class DismissPanelIfShownInvocation extends AroundClosure {
   public DismissPanelIfShownInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Slot 0 is the controller and slot 1 the JoinPoint value, and nothing is returned.
      IllegalInfoController.dismissPanelIfShown((IllegalInfoController) invocationArgs[0], (JoinPoint) invocationArgs[1]);
      return null;
   }
}

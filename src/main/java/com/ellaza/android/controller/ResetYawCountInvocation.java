package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ResetYawCountInvocation extends AroundClosure {
   public ResetYawCountInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Expects the navigation controller in slot 0 and the JoinPoint value in slot 1.
      NaviController.resetYawCount((NaviController) state[0], (JoinPoint) state[1]);
      return null;
   }
}

package com.ellaza.android.controller;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class ResetYawCountInvocation extends a_2 {
   public ResetYawCountInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Expects the navigation controller in slot 0 and the c_2 value in slot 1.
      NaviController.resetYawCount((NaviController) invocationArgs[0], (c_2) invocationArgs[1]);
      return null;
   }
}

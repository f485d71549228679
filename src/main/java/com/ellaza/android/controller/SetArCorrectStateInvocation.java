package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

import org.aspectj.lang.c_2;

public class SetArCorrectStateInvocation extends a_2 {
   public SetArCorrectStateInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 1 is passed through e_2.b instead of a cast, and slot 2 is the c_2 value.
      NaviStatusController.setArCorrectState((NaviStatusController) invocationArgs[0], e_2.b(invocationArgs[1]), (c_2) invocationArgs[2]);
      return null;
   }
}

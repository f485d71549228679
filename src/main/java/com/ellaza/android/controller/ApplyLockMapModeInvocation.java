package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

import org.aspectj.lang.c_2;

public class ApplyLockMapModeInvocation extends a_2 {
   public ApplyLockMapModeInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 2 goes through e_2.b. Slots 0, 1 and 3 are plain casts passed in call order.
      MapController.applyLockMapMode((MapController) invocationArgs[0], (LockMapMode) invocationArgs[1], e_2.b(invocationArgs[2]), (c_2) invocationArgs[3]);
      return null;
   }
}

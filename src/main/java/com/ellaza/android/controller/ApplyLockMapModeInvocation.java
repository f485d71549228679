package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class ApplyLockMapModeInvocation extends AroundClosure {
   public ApplyLockMapModeInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Slot 2 goes through Conversions.booleanValue. Slots 0, 1 and 3 are plain casts passed in call order.
      MapController.applyLockMapMode((MapController) invocationArgs[0], (LockMapMode) invocationArgs[1], Conversions.booleanValue(invocationArgs[2]), (JoinPoint) invocationArgs[3]);
      return null;
   }
}

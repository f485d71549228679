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
      // Slot 2 goes through Conversions.booleanValue. Slots 0, 1 and 3 are plain casts passed in call order.
      MapController.applyLockMapMode((MapController) state[0], (LockMapMode) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
      return null;
   }
}

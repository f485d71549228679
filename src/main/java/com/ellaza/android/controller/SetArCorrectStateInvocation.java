package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class SetArCorrectStateInvocation extends AroundClosure {
   public SetArCorrectStateInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Slot 1 is passed through Conversions.booleanValue instead of a cast, and slot 2 is the JoinPoint value.
      NaviStatusController.setArCorrectState((NaviStatusController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
      return null;
   }
}

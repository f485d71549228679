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
      Object[] invocationArgs = this.state;
      // Slot 1 is passed through Conversions.booleanValue instead of a cast, and slot 2 is the JoinPoint value.
      NaviStatusController.setArCorrectState((NaviStatusController) invocationArgs[0], Conversions.booleanValue(invocationArgs[1]), (JoinPoint) invocationArgs[2]);
      return null;
   }
}

package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class HandleShortcutIntentInvocation extends AroundClosure {
   public HandleShortcutIntentInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // The Intent sits in slot 1, between the controller and the JoinPoint value.
      OutCallAnalysisController.handleShortcutIntent((OutCallAnalysisController) invocationArgs[0], (Intent) invocationArgs[1], (JoinPoint) invocationArgs[2]);
      return null;
   }
}

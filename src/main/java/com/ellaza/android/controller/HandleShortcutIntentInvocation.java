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
      // The Intent sits in slot 1, between the controller and the JoinPoint value.
      OutCallAnalysisController.handleShortcutIntent((OutCallAnalysisController) state[0], (Intent) state[1], (JoinPoint) state[2]);
      return null;
   }
}

package com.ellaza.android.controller;

import android.content.Intent;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class HandleShortcutIntentInvocation extends a_2 {
   public HandleShortcutIntentInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // The Intent sits in slot 1, between the controller and the c_2 value.
      OutCallAnalysisController.handleShortcutIntent((OutCallAnalysisController) invocationArgs[0], (Intent) invocationArgs[1], (c_2) invocationArgs[2]);
      return null;
   }
}

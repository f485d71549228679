package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ClearItemsInvocation extends AroundClosure {
   public ClearItemsInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Expects the favorites controller in slot 0 and the JoinPoint value in slot 1.
      FavoritesController.clearItems((FavoritesController) state[0], (JoinPoint) state[1]);
      return null;
   }
}

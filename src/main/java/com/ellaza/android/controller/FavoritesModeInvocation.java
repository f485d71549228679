/*
 * Around closure whose run ignores its arguments and calls FavoritesController.setViewerModeAdvice
 * with the receiver, viewer mode and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesModeInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public FavoritesModeInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      FavoritesController.setViewerModeAdvice((FavoritesController) state[0], (FavoritesController.favoritesViewerMode) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }

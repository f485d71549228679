/*
 * Around closure whose run ignores its arguments and calls VoiceController.pauseAutoPlayImpl with
 * the receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PauseAutoPlayInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public PauseAutoPlayInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      VoiceController.pauseAutoPlayImpl((VoiceController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

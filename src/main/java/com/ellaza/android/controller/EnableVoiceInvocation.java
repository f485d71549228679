package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyEnableVoice. State order is receiver, flag passed through Conversions.booleanValue, join point.
 */
public class EnableVoiceInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public EnableVoiceInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      ElectronEyeController.applyEnableVoice((ElectronEyeController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }

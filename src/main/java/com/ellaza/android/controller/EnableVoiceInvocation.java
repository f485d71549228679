package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyEnableVoice. State order is receiver, flag passed through e_2.b, join point.
 */
public class EnableVoiceInvocation extends f.a.b.b.a_2 {
    public EnableVoiceInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      ElectronEyeController.applyEnableVoice((ElectronEyeController) state[0], f.a.b.b.e_2.b(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }

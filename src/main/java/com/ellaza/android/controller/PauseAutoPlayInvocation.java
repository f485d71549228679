package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls pauseAutoPlayImpl. State is receiver then join point, and it always returns null.
 */
public class PauseAutoPlayInvocation extends f.a.b.b.a_2 {
    public PauseAutoPlayInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      VoiceController.pauseAutoPlayImpl((VoiceController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

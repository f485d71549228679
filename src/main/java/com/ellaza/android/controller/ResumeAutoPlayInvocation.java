package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls resumeAutoPlayImpl. State is receiver then join point, and it always returns null.
 */
public class ResumeAutoPlayInvocation extends f.a.b.b.a_2 {
    public ResumeAutoPlayInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      VoiceController.resumeAutoPlayImpl((VoiceController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

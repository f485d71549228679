/*
 * Around closure whose run ignores its arguments and calls VoiceController.resumeAutoPlayImpl with
 * the receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ResumeAutoPlayInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ResumeAutoPlayInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      VoiceController.resumeAutoPlayImpl((VoiceController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }

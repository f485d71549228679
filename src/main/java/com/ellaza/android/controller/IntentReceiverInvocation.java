/*
 * Around closure whose run ignores its own arguments and calls
 * OutBeginController.handleGroupInvite with the receiver, Intent and join point held in state,
 * then returns null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class IntentReceiverInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public IntentReceiverInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      OutBeginController.handleGroupInvite((OutBeginController) state[0], (Intent) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }

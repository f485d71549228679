package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class StartManagersInvocation extends AroundClosure {
   public StartManagersInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Slot 0 is the controller and slot 1 the JoinPoint value, and f returns null.
      DatastoreDialectController.startManagers((DatastoreDialectController) state[0], (JoinPoint) state[1]);
      return null;
   }
}

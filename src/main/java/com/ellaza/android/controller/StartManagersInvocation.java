package com.ellaza.android.controller;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class StartManagersInvocation extends a_2 {
   public StartManagersInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 0 is the controller and slot 1 the c_2 value, and f returns null.
      DatastoreDialectController.startManagers((DatastoreDialectController) invocationArgs[0], (c_2) invocationArgs[1]);
      return null;
   }
}

package com.ellaza.android.controller;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class DoCancelDownloadInvocation extends a_2 {
   public DoCancelDownloadInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 0 must hold the controller and slot 1 the c_2 value, or the casts throw.
      TransportDataSyncController.doCancelDownload((TransportDataSyncController) invocationArgs[0], (c_2) invocationArgs[1]);
      return null;
   }
}

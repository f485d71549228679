package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class DoCancelDownloadInvocation extends AroundClosure {
   public DoCancelDownloadInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Slot 0 must hold the controller and slot 1 the JoinPoint value, or the casts throw.
      TransportDataSyncController.doCancelDownload((TransportDataSyncController) state[0], (JoinPoint) state[1]);
      return null;
   }
}

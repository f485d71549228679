package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadedItemClickInvoker extends AroundClosure {

   public DownloadedItemClickInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      // Uses captured state, controller then string then join point; ajc$args is ignored and null
      // is returned.
      Object[] args = this.state;
      DownloadController.onDownloadedItemClickBody((DownloadController)args[0], (String)args[1], (JoinPoint)args[2]);
      return null;
   }
}

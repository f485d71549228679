package com.ellaza.android.controller;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class PauseAllDownloadsInnerBodyInvocation extends AroundClosure {
   public PauseAllDownloadsInnerBodyInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Slot 1 is cast to a raw List, so its element types are not checked here. Slot 2 goes
      // through Conversions.booleanValue.
      DatastoreController2.pauseAllDownloadsInnerBody((DatastoreController2) invocationArgs[0], (List) invocationArgs[1], Conversions.booleanValue(invocationArgs[2]), (JoinPoint) invocationArgs[3]);
      return null;
   }
}

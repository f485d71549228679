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
      // Slot 1 is cast to a raw List, so its element types are not checked here. Slot 2 goes
      // through Conversions.booleanValue.
      DatastoreController2.pauseAllDownloadsInnerBody((DatastoreController2) state[0], (List) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
      return null;
   }
}

package com.ellaza.android.controller;

import java.util.List;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

import org.aspectj.lang.c_2;

public class PauseAllDownloadsInnerBodyInvocation extends a_2 {
   public PauseAllDownloadsInnerBodyInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 1 is cast to a raw List, so its element types are not checked here. Slot 2 goes
      // through e_2.b.
      DatastoreController2.pauseAllDownloadsInnerBody((DatastoreController2) invocationArgs[0], (List) invocationArgs[1], e_2.b(invocationArgs[2]), (c_2) invocationArgs[3]);
      return null;
   }
}

package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class AfterPlayImplInvocation extends a_2 {
   public AfterPlayImplInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slots 0, 1 and 2 map in order to controller, voice bean and c_2 value.
      VoiceController.afterPlayImpl((VoiceController) invocationArgs[0], (ChatVoiceBean) invocationArgs[1], (c_2) invocationArgs[2]);
      return null;
   }
}

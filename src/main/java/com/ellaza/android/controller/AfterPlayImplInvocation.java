package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AfterPlayImplInvocation extends AroundClosure {
   public AfterPlayImplInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Slots 0, 1 and 2 map in order to controller, voice bean and JoinPoint value.
      VoiceController.afterPlayImpl((VoiceController) invocationArgs[0], (ChatVoiceBean) invocationArgs[1], (JoinPoint) invocationArgs[2]);
      return null;
   }
}

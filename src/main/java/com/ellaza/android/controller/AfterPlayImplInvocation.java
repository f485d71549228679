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
      // Slots 0, 1 and 2 map in order to controller, voice bean and JoinPoint value.
      VoiceController.afterPlayImpl((VoiceController) state[0], (ChatVoiceBean) state[1], (JoinPoint) state[2]);
      return null;
   }
}

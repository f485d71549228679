package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class EnterGroupNoFirstInvocation extends AroundClosure {
   public EnterGroupNoFirstInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Slots 0 to 2 must hold controller, GroupBean and JoinPoint value, in that order.
      GroupUserController.enterGroupNoFirst((GroupUserController) state[0], (GroupBean) state[1], (JoinPoint) state[2]);
      return null;
   }
}

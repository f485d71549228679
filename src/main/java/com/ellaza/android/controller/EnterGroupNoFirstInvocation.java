package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class EnterGroupNoFirstInvocation extends a_2 {
   public EnterGroupNoFirstInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slots 0 to 2 must hold controller, GroupBean and c_2 value, in that order.
      GroupUserController.enterGroupNoFirst((GroupUserController) invocationArgs[0], (GroupBean) invocationArgs[1], (c_2) invocationArgs[2]);
      return null;
   }
}

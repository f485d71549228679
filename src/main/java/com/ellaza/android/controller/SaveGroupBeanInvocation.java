package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class SaveGroupBeanInvocation extends a_2 {
   public SaveGroupBeanInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Same slot layout as EnterGroupNoFirstInvocation: controller, GroupBean, then the c_2
      // value.
      GroupUserController.saveGroupBean((GroupUserController) invocationArgs[0], (GroupBean) invocationArgs[1], (c_2) invocationArgs[2]);
      return null;
   }
}

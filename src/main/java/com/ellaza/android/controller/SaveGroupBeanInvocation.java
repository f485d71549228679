package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SaveGroupBeanInvocation extends AroundClosure {
   public SaveGroupBeanInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Same slot layout as EnterGroupNoFirstInvocation: controller, GroupBean, then the JoinPoint
      // value.
      GroupUserController.saveGroupBean((GroupUserController) invocationArgs[0], (GroupBean) invocationArgs[1], (JoinPoint) invocationArgs[2]);
      return null;
   }
}

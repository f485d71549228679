/*
 * Replays a woven saveGroupBean call by unpacking the closure's captured state array into typed
 * arguments and returns null; a slot of the wrong type throws ClassCastException.
 */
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
      // Same slot layout as EnterGroupNoFirstInvocation: controller, GroupBean, then the JoinPoint
      // value.
      GroupUserController.saveGroupBean((GroupUserController) state[0], (GroupBean) state[1], (JoinPoint) state[2]);
      return null;
   }
}

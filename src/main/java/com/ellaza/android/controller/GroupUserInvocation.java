package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.lang.JoinPoint;

/**
 * Calls startGroupRoute. State order is receiver, GroupBean, flag passed through Conversions.booleanValue, join
 * point.
 */
public class GroupUserInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public GroupUserInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      GroupUserController.startGroupRoute((GroupUserController) state[0], (GroupBean) state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
      return null;
      
    }
  }

package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;

import org.aspectj.lang.JoinPoint;

/**
 * Calls startGroupRoute. State order is receiver, GroupBean, flag passed through e_2.b, join
 * point.
 */
public class GroupUserInvocation extends f.a.b.b.a_2 {
    public GroupUserInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      GroupUserController.startGroupRoute((GroupUserController) state[0], (GroupBean) state[1], f.a.b.b.e_2.b(state[2]), (JoinPoint) state[3]);
      return null;
      
    }
  }

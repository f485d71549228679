/*
 * Closure for GroupUserController.joinGroupQuietly: state slot 1 is the String argument, between
 * the controller and the join point; returns null.
 */
package com.ellaza.android.controller;

public class GroupUserNameInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public GroupUserNameInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    GroupUserController.joinGroupQuietly((GroupUserController) this.state[0], (String) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

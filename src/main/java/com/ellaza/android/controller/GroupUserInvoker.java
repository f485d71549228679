/*
 * Closure calling GroupUserController.fetchGroupMembers with the captured controller and join
 * point, ignoring run's argument array.
 */
package com.ellaza.android.controller;

public class GroupUserInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public GroupUserInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    GroupUserController.fetchGroupMembers((GroupUserController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}

/*
 * Closure that calls UserController.doDeleteWeixinOauth with the controller and join point stored
 * in state.
 */
package com.ellaza.android.controller;

public class UserInfoInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UserInfoInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserController.doDeleteWeixinOauth((UserController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}

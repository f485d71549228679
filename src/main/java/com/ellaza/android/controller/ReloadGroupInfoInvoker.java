/*
 * Closure that calls GroupUserController.reloadGroupInfo with the controller, the String in state
 * slot 1, and the join point.
 */
package com.ellaza.android.controller;

public class ReloadGroupInfoInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ReloadGroupInfoInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    GroupUserController.reloadGroupInfo((GroupUserController) this.state[0], (String) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

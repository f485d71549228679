/*
 * Closure that runs UserController.goToUserCenter on the controller and join point captured in
 * state.
 */
package com.ellaza.android.controller;

public class UserLoginInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UserLoginInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserController.goToUserCenter((UserController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}

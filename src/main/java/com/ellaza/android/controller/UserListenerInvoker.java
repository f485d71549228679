/*
 * Closure for UserController.doAddQrLoginListener: state slot 1 holds a raw
 * Listener.GenericListener, between the controller and the join point; run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UserListenerInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UserListenerInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserController.doAddQrLoginListener((UserController) this.state[0], (Listener.GenericListener) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

/*
 * Closure that runs ChatController.clearNotifyDataImpl on the controller and join point captured
 * in state, ignoring run's arguments.
 */
package com.ellaza.android.controller;

public class ChatInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ChatInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ChatController.clearNotifyDataImpl((ChatController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}

package com.ellaza.android.controller;

public class ChatInvoker extends f.a.b.b.a_2 {
  public ChatInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Uses only slots 0 and 1; always returns null.
    ChatController.clearNotifyDataImpl((ChatController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}

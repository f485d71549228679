package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UserListenerInvoker extends f.a.b.b.a_2 {
  public UserListenerInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 is cast to a raw GenericListener, so its type argument is unchecked.
    UserController.doAddQrLoginListener((UserController) this.a[0], (Listener.GenericListener) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}

package com.ellaza.android.controller;

public class UserInfoInvoker extends f.a.b.b.a_2 {
  public UserInfoInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // The args parameter is unused; state comes only from slots.
    UserController.doDeleteWeixinOauth((UserController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}

package com.ellaza.android.controller;

public class UserLoginInvoker extends f.a.b.b.a_2 {
  public UserLoginInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Two-slot state: controller at index 0, JoinPoint at index 1.
    UserController.goToUserCenter((UserController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}

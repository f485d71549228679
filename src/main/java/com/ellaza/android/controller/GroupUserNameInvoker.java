package com.ellaza.android.controller;

public class GroupUserNameInvoker extends f.a.b.b.a_2 {
  public GroupUserNameInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 must be a String or null, else the cast fails.
    GroupUserController.joinGroupQuietly((GroupUserController) this.a[0], (String) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}

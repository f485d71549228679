package com.ellaza.android.controller;

public class GroupUserInvoker extends f.a.b.b.a_2 {
  public GroupUserInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Reads two slots; the incoming args array is not consulted.
    GroupUserController.fetchGroupMembers((GroupUserController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}

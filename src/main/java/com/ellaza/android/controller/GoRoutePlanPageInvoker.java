/*
 * Closure for OutBeginController.goRoutePlanPage: state carries the controller, an Android Intent
 * and the join point, cast in that order.
 */
package com.ellaza.android.controller;

import android.content.Intent;

public class GoRoutePlanPageInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public GoRoutePlanPageInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    OutBeginController.goRoutePlanPage((OutBeginController) this.state[0], (Intent) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

/*
 * Closure calling SearchPoiController.handlePoiListBody with the captured controller, a raw
 * ArrayList from state slot 1, and the join point.
 */
package com.ellaza.android.controller;

import java.util.ArrayList;

public class SearchPoiListInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public SearchPoiListInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    SearchPoiController.handlePoiListBody((SearchPoiController) this.state[0], (ArrayList) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}

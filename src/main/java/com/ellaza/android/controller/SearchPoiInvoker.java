/*
 * Closure for SearchPoiController.searchBody: state slots 1 to 3 hold boxed ints, each unboxed
 * with Conversions.intValue, between the controller in slot 0 and the join point in slot 4.
 */
package com.ellaza.android.controller;

public class SearchPoiInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public SearchPoiInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    SearchPoiController.searchBody((SearchPoiController) this.state[0], org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), org.aspectj.runtime.internal.Conversions.intValue(this.state[2]), org.aspectj.runtime.internal.Conversions.intValue(this.state[3]), (org.aspectj.lang.JoinPoint) this.state[4]);
    return null;
  }
}

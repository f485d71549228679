/*
 * Around closure whose run ignores its own arguments and calls
 * SearchPoiController.applyRoutePlanClick with the four state entries in order: receiver, Poi,
 * SpecifyPoiPurpose and join point. Returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class SearchPoiPurposeInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SearchPoiPurposeInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      SearchPoiController.applyRoutePlanClick((SearchPoiController) state[0], (Poi) state[1], (SpecifyPoiPurpose) state[2], (JoinPoint) state[3]);
      return null;
      
    }
  }

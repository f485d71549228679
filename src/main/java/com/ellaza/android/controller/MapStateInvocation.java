/*
 * Around closure whose run ignores its arguments and calls MapController.applyMapState with the
 * receiver, MapState and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.map.MapState;

import org.aspectj.lang.JoinPoint;

public class MapStateInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public MapStateInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      MapController.applyMapState((MapController) state[0], (MapState) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }

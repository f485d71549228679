/*
 * Runs OutBeginController.handleSearchIntent as an AspectJ around closure; state holds the
 * controller, an Intent and the JoinPoint in that order, and run returns null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class OutBeginSearchIntentInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public OutBeginSearchIntentInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        OutBeginController.handleSearchIntent((OutBeginController) this.state[0], (Intent) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

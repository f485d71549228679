/*
 * Around-closure whose run calls PhotoController.upLoadUserIconImpl with the controller and join
 * point stored in its state array, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpLoadUserIconWrapper extends AroundClosure {
    public UpLoadUserIconWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PhotoController.upLoadUserIconImpl((PhotoController)state[0], (JoinPoint)state[1]);
        return null;
    }
}

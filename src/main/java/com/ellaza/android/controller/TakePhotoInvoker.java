package com.ellaza.android.controller;

import android.app.Activity;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of PhotoController: state holds the arguments of takePhotoImpl in order, the join point last. */
public class TakePhotoInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public TakePhotoInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PhotoController.takePhotoImpl((PhotoController) state[0], (Activity) state[1], (JoinPoint) state[2]);
        return null;
    }
}

package com.ellaza.android.controller;

import android.graphics.Bitmap;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of PhotoController: state holds the arguments of recycleBitmapQuietly in order, the join point last. */
public class RecycleBitmapInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public RecycleBitmapInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PhotoController.recycleBitmapQuietly((PhotoController) state[0], (Bitmap) state[1], (JoinPoint) state[2]);
        return null;
    }
}

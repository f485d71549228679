/*
 * Holds the controller, a string and a join point as an AspectJ around closure; run passes them to
 * DownloadingController.onDownloadingItemClickBody and returns null.
 */
package com.ellaza.android.controller;

public class DownloadingInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public DownloadingInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DownloadingController.onDownloadingItemClickBody((DownloadingController) state[0], (String) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}

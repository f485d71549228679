package com.ellaza.android.controller;

public class DownloadingInvocation extends f.a.b.b.a_2 {
    public DownloadingInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // Slot 1 must hold a String or the cast throws; this always returns null.
        DownloadingController.onDownloadingItemClickBody((DownloadingController) state[0], (String) state[1], (org.aspectj.lang.c_2) state[2]);
        return null;
    }
}

package com.ellaza.android.viewer.user;

public class UserAboutInvoker extends f.a.b.b.a_2 {
    public UserAboutInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object f(Object[] args) {
        // Forwards to MallClickListener.readStoreUrl. a[0] and a[1] must match its parameter
        // types, or the cast throws ClassCastException.
        return MallClickListener.readStoreUrl((MallClickListener) this.a[0],
                (org.aspectj.lang.c_2) this.a[1]);
    }
}

package com.ellaza.android.viewer.user;

public class ProvisionLinkInvoker extends f.a.b.b.a_2 {
    public ProvisionLinkInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object f(Object[] args) {
        // Forwards to ProvisionLinkListener.getProvisionUrl. a[0] must be a ProvisionLinkListener
        // and a[1] a join point.
        return ProvisionLinkListener.getProvisionUrl((ProvisionLinkListener) this.a[0],
                (org.aspectj.lang.c_2) this.a[1]);
    }
}

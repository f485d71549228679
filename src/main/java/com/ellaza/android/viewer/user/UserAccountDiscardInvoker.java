package com.ellaza.android.viewer.user;

public class UserAccountDiscardInvoker extends f.a.b.b.a_2 {
    public UserAccountDiscardInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object f(Object[] args) {
        // Forwards to MessageBoxClickListener.readMessageUrl. a[0] and a[1] must match its
        // parameter types, or the cast throws ClassCastException.
        return MessageBoxClickListener.readMessageUrl((MessageBoxClickListener) this.a[0],
                (org.aspectj.lang.c_2) this.a[1]);
    }
}

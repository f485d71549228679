package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AroundInvokerA extends AroundClosure {
    public AroundInvokerA(Object[] objArr) {
        super(objArr);
    }

    /**
     * Proceeds to getBaseUrl with the JoinPoint stored in state[0]. objArr is ignored.
     */
    @Override
    public Object run(Object[] objArr) {
        return ThirdPartyUrlConfigs.getBaseUrl((JoinPoint) this.state[0]);
    }
}

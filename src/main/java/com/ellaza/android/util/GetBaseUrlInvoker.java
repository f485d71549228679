package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetBaseUrlInvoker extends AroundClosure {
    public GetBaseUrlInvoker(Object[] objArr) {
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

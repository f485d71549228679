/*
 * Wraps the exchange-store URL read so the config aspect's around advice can run it: run passes
 * the join point held in state[0] to MileageCenterViewer.getExchangeStoreUrl.
 */
package com.ellaza.android.viewer.mileage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExchangeUrlClosure extends AroundClosure {
    public ExchangeUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return MileageCenterViewer.getExchangeStoreUrl((JoinPoint) state[0]);
    }
}

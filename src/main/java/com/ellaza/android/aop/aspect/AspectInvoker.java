package com.ellaza.android.aop.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Around advice for reads of the URL fields in ThirdPartyUrlConfigs: the read runs through
 * the join point and its value is returned as read.
 */
@Aspect
public class AspectInvoker {
	private static final AspectInvoker INSTANCE = new AspectInvoker();

	public static AspectInvoker aspectOf() {
		return INSTANCE;
	}

	public static AspectInvoker getInstance() {
		return INSTANCE;
	}

	@Around("get(static String com.ellaza.android.util.ThirdPartyUrlConfigs.*)")
	public Object aroundFieldGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}

	public Object invoke(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}
}

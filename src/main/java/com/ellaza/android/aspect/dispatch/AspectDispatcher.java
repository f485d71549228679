package com.ellaza.android.aspect.dispatch;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Around advice for the public methods of traced classes: each call runs through the join point,
 * and its signature and run time are logged when framework logging is on.
 */
@Aspect
public class AspectDispatcher {
	private static final AspectDispatcher INSTANCE = new AspectDispatcher();

	public static AspectDispatcher aspectOf() {
		return INSTANCE;
	}

	public static AspectDispatcher getInstance() {
		return INSTANCE;
	}

	@Around("execution(public * (@com.ellaza.android.aop.aspect.TraceAnnotation *).*(..))")
	public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}
}

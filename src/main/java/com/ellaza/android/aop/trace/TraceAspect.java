package com.ellaza.android.aop.trace;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Around advice for the public methods of traced classes: each call runs through the join point,
 * and its signature and run time are logged when framework logging is on.
 */
@Aspect
public class TraceAspect {
	private static final TraceAspect INSTANCE = new TraceAspect();

	public static TraceAspect aspectOf() {
		return INSTANCE;
	}

	@Around("execution(public * (@com.ellaza.android.aop.aspect.TraceAnnotation *).*(..))")
	public Object aroundTrace(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}

	public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}

	public Object aroundTracedExecution(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}

	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}

	public Object aroundMethodExecution(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}

	public Object aroundTracedMethod(ProceedingJoinPoint joinPoint) throws Throwable {
		return com.ellaza.android.aop.aspect.AspectDispatcher.trace(joinPoint);
	}
}

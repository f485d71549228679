package com.ellaza.android.aop.aspect;

import android.os.SystemClock;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Around advice for the public methods of classes marked with {@link TraceAnnotation}. The woven
 * callers build a join point, link it with a closure that holds the method body, and hand it here;
 * proceeding runs the body. Its signature and run time are logged when framework logging is on.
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
		return trace(joinPoint);
	}

	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		return trace(joinPoint);
	}

	public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
		return trace(joinPoint);
	}

	/**
	 * Runs the advised body once and returns its result; whatever the body throws passes through
	 * unchanged. The other trace aspects of the program hand their join points here.
	 */
	public static Object trace(ProceedingJoinPoint joinPoint) throws Throwable {
		if (!Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			return joinPoint.proceed();
		}
		long start = SystemClock.uptimeMillis();
		Object result = joinPoint.proceed();
		Log.d(LogTag.FRAMEWORK, " -->> " + joinPoint.getSignature().toShortString() + " took "
				+ (SystemClock.uptimeMillis() - start) + " ms");
		return result;
	}
}

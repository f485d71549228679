/*
 * Around advice that, when Log.isLoggable() is true, reads the reflective details of each join
 * point marked with LogPrint, runs the method, and prints one comma-separated line to standard
 * output. The line holds the join point's and signature's string forms, source location, this,
 * target, arguments, result and a running count. Matching covers methods annotated directly and
 * every method declared in an annotated type. With logging off the method just runs.
 */
package com.ellaza.android.mapbarmap.aop;

import com.ellaza.android.mapbarmap.log.Log;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.SourceLocation;

@Aspect
public class LogAspect {

	/**
	 * Counts printed join points for this aspect; it rises only after a line is printed, so the
	 * first line shows 0.
	 */
	private int aspectNum = 0;

	/**
	 * Prints the details of every join point marked with {@link LogPrint} and runs the original method.
	 */
	@Around(value = "execution(@LogPrint * *(..)) || execution(* (@LogPrint *).*(..))")
	public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
		if (Log.isLoggable()) {
			SourceLocation sourceLocation = joinPoint.getSourceLocation();
			JoinPoint.StaticPart staticPart = joinPoint.getStaticPart();
			
			Object target = joinPoint.getTarget();
			String kind = joinPoint.getKind();
			Signature signature = joinPoint.getSignature();
			Object aThis = joinPoint.getThis();
			String longString = joinPoint.toLongString();
			String shortString = joinPoint.toShortString();
			String string = joinPoint.toString();
			int id = staticPart.getId();
			Object[] args = joinPoint.getArgs();
			// proceed() runs before anything is built, so if the method throws, the exception
			// propagates and that call is neither printed nor counted.
			Object result = joinPoint.proceed();
			
			StringBuilder builder = new StringBuilder();
			
			builder.append(",longString = " + longString);
			builder.append(",shortString = " + shortString);
			builder.append(",string = " + string);
			
			builder.append(",signature.toLongString() = " + signature.toLongString());
			builder.append(",signature.toShortString() = " + signature.toShortString());
			builder.append(",signature.toString() = " + signature.toString()); 
			builder.append(",signature.getName() = " + signature.getName());
			builder.append(",signature.getDeclaringTypeName() = " + signature.getDeclaringTypeName());
			builder.append(",signature.getDeclaringType() = " + signature.getDeclaringType());
			builder.append(",signature.getModifiers() = " + signature.getModifiers());
			
			builder.append(",staticPart.toString() = " + staticPart.toString());
			builder.append(",sourceLocation = (" + sourceLocation + ")");
			builder.append(",aThis = " + aThis);
			builder.append(",kind = " + kind);
			builder.append(",id = " + id);
			builder.append(",target = " + target);
			builder.append(",args = " + Arrays.toString(args));
			builder.append(",result = " + result);
			
			
			builder.append(",aspectNum = " + aspectNum);

			System.out.println(builder.toString());
			aspectNum++;
			
			return result;
		} else {
			return joinPoint.proceed();
		}
	}
}

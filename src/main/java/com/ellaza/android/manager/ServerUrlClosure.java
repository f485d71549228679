/*
 * Around closure whose state holds an AuthManager and its join point; run ignores its own
 * arguments and returns AuthManager.getServerLicenseUrl for that state.
 */
package com.ellaza.android.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerUrlClosure extends AroundClosure {
	public ServerUrlClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] pointcutArgs = this.state;
        return AuthManager.getServerLicenseUrl((AuthManager)pointcutArgs[0], (JoinPoint)pointcutArgs[1]);
	}
}

/*
 * Holds an around-advised call's captured state; run() resumes
 * UserCashViewer.getTakeCashViewUrlAroundBody with state[0] as the viewer and state[1] as the join
 * point.
 */
package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceClosure extends AroundClosure {


	public AdviceClosure(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// 执行被环绕通知包裹的原方法体
		return UserCashViewer.getTakeCashViewUrlAroundBody((UserCashViewer)args[0],(JoinPoint)args[1]);
	}

}

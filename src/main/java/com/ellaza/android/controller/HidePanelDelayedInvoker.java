/*
 * Around-advice closure that stores an AnnotationPanelController and its JoinPoint in state and,
 * when run, hands both to hidePanelDelayedAdvice, then returns null whatever that advice did.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 注意 该类由aspectj生成
 *
 */
public class HidePanelDelayedInvoker extends AroundClosure {

	public HidePanelDelayedInvoker(Object[] args) {
		super(args);
	}

	/**
	 * 注意 该方法由aspectj生成
	 * @return null
	 */
	@Override
	public Object run(Object[] args) {
		com.ellaza.android.controller.AnnotationPanelController.hidePanelDelayedAdvice((com.ellaza.android.controller.AnnotationPanelController) this.state[0],
				(org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}

}

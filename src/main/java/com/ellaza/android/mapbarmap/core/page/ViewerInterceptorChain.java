/*
 * Passes one lifecycle call through an array of viewer interceptors and then on to the target
 * viewer. ready loads the interceptors, target, operation code and manager, and sets the position
 * to zero. Each interceptor receives this chain and continues by calling the same method on it, so
 * an interceptor that does not call back keeps the call from reaching the target. reset drops the
 * references, so calls are valid only between ready and reset.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * <p>
 * Description:一个Viewer拦截器链条。负责递归调用每一个拦截器，当拦截器中不调用该类的相应方法时，直接拦截。
 */
public class ViewerInterceptorChain implements ViewerLifecycle {

	/**
	 * 拦截器数组。
	 */
	private CommonViewerInterceptor[] interceptors;
	/**
	 * 当前执行位置，会在每次调用一个拦截器时+1.
	 */
	private int index;
	/**
	 * 链所要执行的拦截方法。
	 */
	private int currentOperate;
	/**
	 * 目标拦截方法执行接口。
	 */
	private ViewerLifecycle targetInterceptor;
	/**
	 * 拦截器管理器。
	 */
	private ViewerInterceptorManager interceptorManager;

	/**
	 * 获取下一个拦截器。
	 *
	 * @return 下一个拦截器。
	 */
	private CommonViewerInterceptor next() {
		// The position advances on each call, and null once past the end is the signal to call the
		// target.
		if (index < interceptors.length) {
			return interceptors[index++];
		} else {
			return null;
		}
	}

	/**
	 * 获取目标拦截器。
	 *
	 * @return 目标拦截器。
	 */
	public BaseViewer getTarget() {
		// The cast throws ClassCastException when the target is not a BaseViewer.
		return (BaseViewer) targetInterceptor;
	}

	@Override
	public void onAttach() {
		// Example with two interceptors and METHOD_ONATTACH: the first call hands the chain to
		// index 0, its callback hands it to index 1, and the third call finds no interceptor and
		// reaches the target. A method other than the chain's operation is handed to the
		// interceptor manager instead.
		if (currentOperate == ViewerInterceptorConstants.METHOD_ONATTACH) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.onAttach(this);
			} else {
				targetInterceptor.onAttach();
			}
		} else {
			interceptorManager.onAttach();
		}
	}

	@Override
	public void onDetached() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_ONDETACHED) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.onDetached(this);
			} else {
				targetInterceptor.onDetached();
			}
		} else {
			interceptorManager.onDetached();
		}
	}

	@Override
	public void onUnbind() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_ONUNBIND) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.onUnbind(this);
			} else {
				targetInterceptor.onUnbind();
			}
		} else {
			interceptorManager.onUnbind();
		}
	}

	@Override
	public void appear() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_APPEAR) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.appear(this);
			} else {
				targetInterceptor.appear();
			}
		} else {
			interceptorManager.appear();
		}
	}

	@Override
	public void onDisappear() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_ONDISAPPEAR) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.onDisappear(this);
			} else {
				targetInterceptor.onDisappear();
			}
		} else {
			interceptorManager.onDisappear();
		}
	}

	@Override
	public void onDestroy() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_ONDESTROY) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.onDestroy(this);
			} else {
				targetInterceptor.onDestroy();
			}
		} else {
			interceptorManager.onDestroy();
		}
	}

	@Override
	public void preCome() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_PRECOME) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.preCome(this);
			} else {
				targetInterceptor.preCome();
			}
		} else {
			interceptorManager.preCome();
		}
	}

	@Override
	public void preSubUse() {
		if (currentOperate == ViewerInterceptorConstants.METHOD_PRESUBUSE) {
			CommonViewerInterceptor next = next();
			if (next != null) {
				next.preSubUse(this);
			} else {
				targetInterceptor.preSubUse();
			}
		} else {
			interceptorManager.preSubUse();
		}
	}

	/**
	 * 执行准备工作。
	 *
	 * @param interceptors
	 * 		拦截器数组。
	 * @param targetInterceptor
	 * 		目标拦截方法执行接口。
	 * @param currentOperate
	 * 		当前要执行的拦截方法。
	 */
	public void ready(CommonViewerInterceptor[] interceptors, ViewerLifecycle targetInterceptor, int currentOperate,
	                  ViewerInterceptorManager viewerInterceptorManager) {
		// Setting the position back to zero here lets the chain be reused, since reset leaves
		// index and the operation code untouched.
		index = 0;
		this.interceptors = interceptors;
		this.targetInterceptor = targetInterceptor;
		this.currentOperate = currentOperate;
		this.interceptorManager = viewerInterceptorManager;
	}

	/**
	 * 重设定此拦截器链。
	 */
	public void reset() {
		this.interceptors = null;
		this.targetInterceptor = null;
		this.interceptorManager = null;
	}

}

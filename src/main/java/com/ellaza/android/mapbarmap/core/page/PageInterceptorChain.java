/*
 * Runs one page operation through an ordered array of interceptors and then through the target
 * page. ready() stores the array, the target, the manager and the operation code, and sets the
 * position back to 0. Each call on the chain for the active operation hands the chain to the next
 * interceptor, which continues by calling the same method on the chain again. When the array is
 * used up, the call reaches the target. A method called for any other operation goes to the
 * manager instead. For example, with interceptors [A, B] and METHOD_ONBACK, onBack runs
 * A.onBack(chain), then B.onBack(chain), then target.onBack(); if A never calls back, B and the
 * target are skipped.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

/**
 * <b>功能：</b>对组装的多个page预处理行为进行链式调用<br>
 *   
 */
public class PageInterceptorChain implements PageInterceptor {
	private PageInterceptorManager interceptorManager;
	private CommonPageInterceptor[] interceptors;
	private int index;
	private int currentOperate;
	private PageInterceptor targetInterceptor;

	
	/**
	 * Post-increments index, so each interceptor is returned once per ready() and null marks the
	 * end.
	 */
	private CommonPageInterceptor next() {
		if (index < interceptors.length) {
			return interceptors[index++];
		}
		return null;
	}
	
	/**
	 * Casts the target, so it throws ClassCastException when the target was not a BasePage.
	 */
	public BasePage getTarget(){
		return (BasePage)targetInterceptor;
	}
	
	
	@Override
	public View onAppear() {
		// Only the operation given to ready() moves along the chain; the position is shared, so
		// mixing operations on one run would skip interceptors.
		if (currentOperate == PageInterceptorConstants.METHOD_ONAPPEAR) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				return next.onAppear(this);				
			}else {
				return targetInterceptor.onAppear();
			}

		}else {
			// A different operation goes back to the manager rather than through the current
			// array.
			return interceptorManager.onAppear();
		}
		
	}

	@Override
	public void onBack() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONBACK) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onBack(this);				
			}else {
				targetInterceptor.onBack();
			}

		}else {
			interceptorManager.onBack();
		}
	}

	@Override
	public boolean onBackPressed() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONBACKPRESSED) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				return next.onBackPressed(this);				
			}else {
				return targetInterceptor.onBackPressed();
			}

		}else {
			return interceptorManager.onBackPressed();
		}
		
	}

	@Override
	public void onDestroy() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONDESTROY) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onDestroy(this);				
			}else {
				targetInterceptor.onDestroy();
			}

		}else {
			interceptorManager.onDestroy();
		}
	}

	@Override
	public void onDisappear() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONDISAPPEAR) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onDisappear(this);				
			}else {
				targetInterceptor.onDisappear();
			}

		}else {
			interceptorManager.onDisappear();
		}

	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		if (currentOperate == PageInterceptorConstants.METHOD_ONPAGERESULT) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onPageResult(this, requestCode,resultCode,data);				
			}else {
				
				targetInterceptor.onPageResult(requestCode,resultCode,data);
			}

		}else {
			interceptorManager.onPageResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void onPause() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONPAUSE) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onPause(this);				
			}else {
				targetInterceptor.onPause();
			}

		}else {
			interceptorManager.onPause();
		}
	}

	@Override
	public void onResume() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONRESUME) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onResume(this);				
			}else {
				targetInterceptor.onResume();
			}

		}else {
			interceptorManager.onResume();
		}
	}

	@Override
	public void onStart() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONSTART) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onStart(this);				
			}else {
				targetInterceptor.onStart();
			}

		}else {
			interceptorManager.onStart();
		}
	}

	@Override
	public void onStop() {
		if (currentOperate == PageInterceptorConstants.METHOD_ONSTOP) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.onStop(this);				
			}else {
				targetInterceptor.onStop();
			}

		}else {
			interceptorManager.onStop();
		}
	}

	@Override
	public void preCome() {
		if (currentOperate == PageInterceptorConstants.METHOD_PRECOME) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.preCome(this);				
			}else {
				targetInterceptor.preCome();
			}

		}else {
			interceptorManager.preCome();
		}
		
	}

	@Override
	public void preGo() {
		if (currentOperate == PageInterceptorConstants.METHOD_PREGO) {
			CommonPageInterceptor next = next();
			if (next!=null) {
				next.preGo(this);				
			}else {
				targetInterceptor.preGo();
			}
		}else {
			interceptorManager.preGo();
		}
	}
	/**
	 * @description   准备工装条件
	 * @param interceptors 工装数组
	 * @param targetInterceptor 被工装的工装 
	 */
	public void ready(CommonPageInterceptor[] interceptors ,PageInterceptor targetInterceptor,int currentOperate,PageInterceptorManager interceptorManager){
		// index is reset only here, so ready() must be called before each run; reset() leaves the
		// index alone.
		index = 0;
		this.interceptors = interceptors;
		this.targetInterceptor =targetInterceptor;
		this.currentOperate = currentOperate;
		this.interceptorManager =interceptorManager;
	}
	/** 回收代码执行环境 */
	public void reset(){
		// Drops the array, target and manager; calling an operation method after this without
		// ready() throws NullPointerException.
		interceptors = null;
		targetInterceptor = null;
		interceptorManager = null;
	}
}

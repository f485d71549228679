/*
 * Base page interceptor whose every lifecycle method simply passes the call on to the chain. A
 * subclass overrides only the stages it cares about and continues the chain by calling it.
 * Instances sort by descending priority level, then newest first, which gives a set of them a
 * stable order; the preset flag is kept in a PageMixin.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * 页面拦截器。
 * <p>
 * 此拦截器会在页面的相应生命周期阶段被执行。
 */
public class CommonPageInterceptor implements Comparable {

    private PageMixin mixinElement = new PageMixin();

    /**
     * The shared atomic counter gives each instance a unique, increasing sequence number, even
     * across threads.
     */
    private static final AtomicLong sequenceCounter = new AtomicLong();

    private final long sequenceNumber = sequenceCounter.getAndIncrement();

	/**
	 * A negative result means this instance sorts first. A higher priority level goes first, so
	 * 13000 comes before the default 12000; on equal levels the larger sequence number goes first,
	 * and anything that is not an interceptor compares as 0.
	 */
	@Override
	public int compareTo(Object another) {
		if (another instanceof CommonPageInterceptor) {
			CommonPageInterceptor interceptor = (CommonPageInterceptor) another;
			if (interceptor.getPriorityLevel() > getPriorityLevel()) {
				return 1;
			}
			if (interceptor.getPriorityLevel() < getPriorityLevel()) {
				return -1;
			}
			if (another.equals(this)) {
				return 0;
			}
			// The later one first, the order these had in a sorted set before.
			return sequenceNumber > interceptor.sequenceNumber ? -1 : 1;
		}
		return 0;
	}
	
    public boolean isPresetInterceptor() {
        return mixinElement.isPresetInterceptor();
    }

    public View onAppear(PageInterceptorChain chain) {
        return chain.onAppear();
    }

    public void onBack(PageInterceptorChain chain) {
        chain.onBack();
    }

    public boolean onBackPressed(PageInterceptorChain chain) {
        return chain.onBackPressed();
    }

	public void onDestroy(PageInterceptorChain chain) {
        chain.onDestroy();
    }

    public void onDisappear(PageInterceptorChain chain) {
        chain.onDisappear();
    }

	public void onPageResult(PageInterceptorChain chain, int requestCode,
			int resultCode, PageData data) {
		chain.onPageResult(requestCode, resultCode, data);
	}

    public void onPause(PageInterceptorChain chain) {
        chain.onPause();
    }

    public void onResume(PageInterceptorChain chain) {
        chain.onResume();
    }

    public void onStart(PageInterceptorChain chain) {
        chain.onStart();
    }

    public void onStop(PageInterceptorChain chain) {
        chain.onStop();
    }

	public void preCome(PageInterceptorChain chain) {
		chain.preCome();
	}

	public void preGo(PageInterceptorChain chain) {
        chain.preGo();
    }

    public void setPresetInterceptor(boolean presetInterceptor) {
        mixinElement.setPresetInterceptor(presetInterceptor);
	}
    
    /**
     * Default level for every interceptor; override it with a higher value to run earlier or a
     * lower value to run later.
     */
    public int getPriorityLevel() {
        return 12000;
    }
}

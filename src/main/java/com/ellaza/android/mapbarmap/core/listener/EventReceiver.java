/*
 * Holds its target only through a WeakReference, so the receiver itself does not keep the target
 * alive. invoke runs doInvoke only while the target is still reachable and isReady accepts it.
 */
package com.ellaza.android.mapbarmap.core.listener;

import java.lang.ref.WeakReference;

public abstract class EventReceiver<T> {
	private WeakReference<T> tReference;
	
	/**
	 * Package-private, so subclasses must live in this package.
	 */
	EventReceiver(T t){
		tReference = new WeakReference<T>(t);
	}
	
	public T getT(){
		return tReference.get();
	}
	
	public void invoke(){
		T t = getT();
		if(t != null && isReady(t)){
			doInvoke(t);
		}
	}
	
	protected abstract boolean isReady(T t);
	
	protected abstract void doInvoke(T t);

	@Override
	public String toString() {
		return tReference.get() + "";
	}
}

/*
 * Listener for scheduler events, with overloads for a string payload or an int library value.
 */
package cn.com.mirarex.scheduler4webnative;

public interface Scheduler4WebNativeFn {
	
	void Scheduler4WebNativeCallBack(int event, int nMsg, String strMsg);

	void Scheduler4WebNativeCallBack(int event, int nMsg, int webLibrary);
}

package com.valmetec.android.anno;

/**
 * The events a woven receiver listens to, in the form EventManager.storeMonitorEvent takes: a
 * PageTrigger built by an aspect.
 */
public interface ViewerEvent extends PageTrigger {
}

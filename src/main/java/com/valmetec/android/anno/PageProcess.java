/*
 * Four lifecycle stages, declared in the order START, RESUME, PAUSE, STOP.
 */
package com.valmetec.android.anno;

/**
 * Activity生命周期
 */
public enum PageProcess {
    START, RESUME, PAUSE, STOP
}

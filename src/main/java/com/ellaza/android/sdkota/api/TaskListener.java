/*
 * Empty marker interface; PrefsStore's constructor takes one but does not keep it.
 */
package com.ellaza.android.sdkota.api;

public abstract interface TaskListener {
}

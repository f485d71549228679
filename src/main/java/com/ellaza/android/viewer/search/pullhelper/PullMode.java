/*
 * Names three modes, NORMAL, PULL and PUSH, with no behaviour attached.
 */
package com.ellaza.android.viewer.search.pullhelper;

public enum PullMode {
	NORMAL, PULL, PUSH;
}

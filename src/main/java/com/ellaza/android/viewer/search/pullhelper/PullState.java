/*
 * Top-level enum with the same five states, in the same order, as the helper's nested PullState.
 */
package com.ellaza.android.viewer.search.pullhelper;

public enum PullState {
    NORMAL,
    /*PULL_START,PULL_LIMIT 都是over scroll效果*/
    PULL_START,
    PULL_LIMIT,
    PULL_CALL,
    PULL_STOP
}

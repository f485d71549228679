package com.ellaza.android.statistics;

/**
 * Kind of a statistics record, as BaseEvent.getType reports it.
 */
public enum StatKind {
	EVENT, LAUNCH, TERMINATE, ERROR
}

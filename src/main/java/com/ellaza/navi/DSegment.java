/*
 * Holds a segment id for native lookups. Slope points come back for one segment, or null when the
 * id is -1. Transition data between two ids needs no instance and no id check.
 */
package com.ellaza.navi;

public class DSegment
{
	public static final long INVALID_DSEGMENT_ID = -1;
	private long mDSegmentId = INVALID_DSEGMENT_ID;
	private static final String TAG = "[DSegment]";
	
	public DSegment (long dSegmentId)
	{
		mDSegmentId = dSegmentId;
	}
	
	public SlopePoint[] getSlopePoints ()
	{
		return mDSegmentId != INVALID_DSEGMENT_ID ? nativeGetSlopePoints(mDSegmentId) : null;
	}
	
	public static TransitionAdas getTransitionAdas (long fromDSegmentId, long toDSegmentId)
	{
		return nativeGetTransitionAdas(fromDSegmentId, toDSegmentId);
	}
	
	private static native SlopePoint[] nativeGetSlopePoints (long dsegmentId);

	private static native TransitionAdas nativeGetTransitionAdas (long fromDSegmentId, long toDSegmentId);
}

/*
 * Converts between the integer state codes of SlidingPanelConfig, the PanelState enum of
 * SlidingUpPanelLayout and BubbleState, and wraps a PanelSlideListener as the layout's
 * SlideCallback so listeners receive integer codes instead of enum values. Each conversion is a
 * stateless static switch in which unmatched values fall back to a collapsed state. A further
 * helper applies one visibility value to a group of views.
 */
package com.ellaza.android.view.slidingup;

import android.view.View;

import com.ellaza.android.view.slidingup.SlidingUpPanelLayout.PanelState;
import com.ellaza.android.viewer.bubble.BubbleState;

public class PanelStateMapper {

	public static BubbleState toBubbleState(int state){
		// Codes with no case below, such as STATE_HIDDEN, keep this COLLAPSE default.
		BubbleState bubbleState = BubbleState.COLLAPSE;
		switch (state){
			case SlidingPanelConfig.STATE_COLLAPSED:
				bubbleState = BubbleState.COLLAPSE;
				break;
			case SlidingPanelConfig.STATE_ANCHORED:
				bubbleState = BubbleState.ANCHOR;
				break;
			case SlidingPanelConfig.STATE_EXPANDED:
				bubbleState = BubbleState.EXPAND;
				break;
			case SlidingPanelConfig.STATE_DRAGGING:
				bubbleState = BubbleState.DRAGGING;
				break;
		}
		return bubbleState;
	}

	public static SlidingUpPanelLayout.SlideCallback toPanelScrollListener(final PanelSlideListener listener){
		return new SlidingUpPanelLayout.SlideCallback() {
			@Override
			public void onSlide(View panel, float slideOffset, float anchor, boolean sharable) {
				// The sharable flag is dropped; only the offset and the anchor are forwarded.
				listener.onPanelSlide(slideOffset,anchor);
			}

			@Override
			public void onStateChanged(View panel, PanelState prevState, PanelState newState) {
				int newStateCode = toStateCode(newState),preStateCode = toStateCode(prevState);
				// The listener takes (from, to), so the previous code goes first and the new code
				// second.
				listener.onPanelStateChanged(preStateCode,newStateCode);
			}
		};
	}

	public static int toStateCode(PanelState state){
		switch (state) {
			case DRAGGING:
				return SlidingPanelConfig.STATE_DRAGGING;
			case EXPANDED:
				return SlidingPanelConfig.STATE_EXPANDED;
			case ANCHORED:
				return SlidingPanelConfig.STATE_ANCHORED;
			case COLLAPSED:
			default:
				return SlidingPanelConfig.STATE_COLLAPSED;
		}
	}


	/**
	 * An empty array does nothing; a null element would throw when its visibility is set.
	 */
	public static void setViewsVisibility(View[] views,int visible){
		for(View view :views){
			view.setVisibility(visible);
		}
	}
	
	public static PanelState toPanelState(int stateCode){
		switch(stateCode){
		case SlidingPanelConfig.STATE_COLLAPSED:
			return PanelState.COLLAPSED;
		case SlidingPanelConfig.STATE_ANCHORED:
			return PanelState.ANCHORED;
		case SlidingPanelConfig.STATE_EXPANDED:
			return PanelState.EXPANDED;
		// STATE_DRAGGING, STATE_HIDDEN and any other code map to COLLAPSED, so DRAGGING does not
		// round-trip through toStateCode.
		default:
			return PanelState.COLLAPSED;
		}
	}
}

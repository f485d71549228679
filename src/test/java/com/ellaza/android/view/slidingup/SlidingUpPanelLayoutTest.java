package com.ellaza.android.view.slidingup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.view.slidingup.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding panel: its states place the panel child and reach a PanelSlideListener through
 * PanelStateMapper, as SlidingPanelHelper joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingUpPanelLayoutTest {

	private SlidingUpPanelLayout layout;
	private View panel;
	private final List<String> changes = new ArrayList<String>();

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		layout = new SlidingUpPanelLayout(context);
		layout.addView(new View(context));
		panel = new View(context);
		layout.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setPanelHeight(100);
		layout.setAnchorPoint(0.5f);
		layout.addPanelSlideListener(PanelStateMapper.toPanelScrollListener(new PanelSlideListener() {
			@Override
			public void onPanelSlide(float slideOffset, float anchorOffset) {
			}

			@Override
			public void onPanelStateChanged(int fromState, int toState) {
				changes.add(fromState + ">" + toState);
			}
		}));
		relayout();
	}

	private void relayout() {
		layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 500, 1000);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		layout.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void statesPlaceThePanelAndReachTheListener() {
		assertEquals(900, panel.getTop());

		layout.setPanelState(PanelState.EXPANDED);
		relayout();
		assertEquals(0, panel.getTop());

		layout.setPanelState(PanelState.ANCHORED);
		relayout();
		assertEquals(450, panel.getTop());

		layout.setPanelState(PanelState.HIDDEN);
		relayout();
		assertEquals(1000, panel.getTop());

		// HIDDEN has no code of its own, the mapper reports it as collapsed; the listener hears of
		// each change once the caller's work is done
		assertEquals("[]", changes.toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1>3, 3>2, 2>1]", changes.toString());
	}

	@Test
	public void panelThatCannotExpandStopsAtTheAnchor() {
		layout.setPanelState(PanelState.EXPANDED);
		layout.setCanExpanded(false);
		assertEquals(PanelState.ANCHORED, layout.getPanelState());

		layout.setPanelState(PanelState.COLLAPSED);
		layout.setPanelState(PanelState.EXPANDED);
		assertEquals(PanelState.ANCHORED, layout.getPanelState());
		try {
			layout.setPanelState(PanelState.DRAGGING);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void draggedPanelSettlesInTheNearestState() {
		touch(MotionEvent.ACTION_DOWN, 950);
		touch(MotionEvent.ACTION_MOVE, 700);
		touch(MotionEvent.ACTION_MOVE, 420);
		assertEquals(PanelState.DRAGGING, layout.getPanelState());
		touch(MotionEvent.ACTION_UP, 420);
		relayout();

		assertEquals(PanelState.ANCHORED, layout.getPanelState());
		assertEquals(450, panel.getTop());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1>4, 4>2]", changes.toString());
	}

	@Test
	public void expandedPanelLeavesAnUpwardDragToItsContent() {
		List<Integer> seen = new ArrayList<Integer>();
		panel.setClickable(true);
		panel.setOnTouchListener((v, event) -> {
			seen.add(event.getActionMasked());
			return false;
		});
		layout.setPanelState(PanelState.EXPANDED);
		relayout();
		touch(MotionEvent.ACTION_DOWN, 600);
		touch(MotionEvent.ACTION_MOVE, 300);
		// the list in the panel scrolls on; the panel, as high as it goes, takes nothing from it
		assertEquals("[" + MotionEvent.ACTION_DOWN + ", " + MotionEvent.ACTION_MOVE + "]", seen.toString());
		assertEquals(PanelState.EXPANDED, layout.getPanelState());
	}

	@Test
	public void lockedPanelIgnoresTouch() {
		layout.setTouchLocked(true);
		touch(MotionEvent.ACTION_DOWN, 950);
		touch(MotionEvent.ACTION_MOVE, 420);
		touch(MotionEvent.ACTION_UP, 420);
		assertEquals(PanelState.COLLAPSED, layout.getPanelState());
	}
}

package com.ellaza.android.mapbarmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.junit.Test;

public class GlobalUtilTest {

	@Test
	public void backgroundListenersHearOnlyChanges() {
		final boolean[] seen = new boolean[3];
		final int[] calls = new int[1];
		Listener.SuccinctListener listener = new Listener.SuccinctListener() {
			@Override
			public void onEvent() {
				seen[calls[0]++] = GlobalUtil.isBackGround();
			}
		};
		GlobalUtil.setIsBackGround(true);
		GlobalUtil.addBackGroundListener(listener);

		GlobalUtil.setIsBackGround(false);
		GlobalUtil.setIsBackGround(false);
		GlobalUtil.setIsBackGround(true);

		assertEquals(2, calls[0]);
		assertFalse(seen[0]);
		assertEquals(true, seen[1]);
	}
}

package com.ellaza.android.viewer.groupnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.page.HintPageTest;
import com.ellaza.android.page.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group navigation: the popup shown when the group drive ends, over the page that is open. Its
 * layout is inflated with the rank, and the show-rank button hands on to the listener and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNaviFinishPopupTest {

	@Test
	public void finishPopupShowsTheRankAndHandsTheRankClickOn() {
		PageHost host = PageHost.start();
		PageHost.open(new HintPageTest.HintPage(host));

		GroupNaviFinishPopupViewer popup = new GroupNaviFinishPopupViewer();
		final int[] rankClicks = new int[1];
		popup.setRank(3);
		popup.setRankListener(new GroupNaviFinishPopupViewer.OnRankClickListener() {
			@Override
			public void onRankClick() {
				rankClicks[0]++;
			}
		});
		popup.show();

		assertTrue(popup.isShowing());
		assertEquals(R.id.main_activity_popup_layer, ((View) popup.getContentView().getParent()).getId());
		assertEquals("恭喜您，第3名到达", popup.userRankText.getText().toString());
		popup.showRankButton.performClick();
		assertEquals(1, rankClicks[0]);
		assertFalse(popup.isShowing());
	}
}

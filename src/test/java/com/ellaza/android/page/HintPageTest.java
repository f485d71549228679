package com.ellaza.android.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.HintViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The empty-result hint that the search, transport and group pages show: opened as a page, its
 * layout is inflated into the page container and it shows the text of the hint type it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class HintPageTest {

	@PageSetting(HintViewer.class)
	public static class HintPage extends PageHost.HostedPage {
		public HintPage(PageHost host) {
			super(host);
		}
	}

	@Test
	public void hintPageInflatesAndShowsTheTextOfItsType() {
		PageHost host = PageHost.start();
		HintPage page = new HintPage(host);
		PageHost.open(page);

		HintViewer hint = (HintViewer) page.getViewer();
		assertSame(host.getContainer(), hint.getContentView().getParent());
		hint.setHintType(HintViewer.TYPE_NO_SEARCH_RESULT);
		TextView text = hint.getContentView().findViewById(R.id.tv_hint);
		assertEquals(host.getString(R.string.no_search_result_hint_msg), text.getText().toString());
	}
}

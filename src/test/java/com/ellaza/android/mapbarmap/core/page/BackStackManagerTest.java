package com.ellaza.android.mapbarmap.core.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackStackManagerTest {

	static class NoViewer extends BaseViewer {
		@Override
		public void appear() {
		}
	}

	/** A page that only records that it was switched to. */
	@PageSetting(NoViewer.class)
	static class Page extends BasePage {
		int switches;

		@Override
		void executeSwitch(BasePage prev) {
			switches++;
		}

		@Override
		protected LayoutInflater getInflater() {
			return null;
		}

		@Override
		protected Context getContext() {
			return RuntimeEnvironment.getApplication();
		}

		@Override
		ViewGroup getPageContainer() {
			return null;
		}

		@Override
		BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(BaseViewer viewer) {
			return null;
		}
	}

	@PageSetting(value = NoViewer.class, flag = BasePage.FLAG_SINGLE_TASK)
	static class SingleTaskPage extends Page {
	}

	@PageSetting(value = NoViewer.class, toHistory = false)
	static class TransientPage extends Page {
	}

	private final BackStackManager stack = BackStackManager.getInstance();
	private int baseSize;

	@Before
	public void setUp() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		PageManager.go(new Page());
		baseSize = stack.size();
	}

	@After
	public void tearDown() {
		while (stack.size() > baseSize) {
			PageManager.back();
		}
	}

	@Test
	public void goPushesAndBackReturnsToPreviousPage() {
		BasePage first = stack.getCurrent();
		Page second = new Page();
		PageManager.go(second);

		assertSame(second, stack.getCurrent());
		assertSame(first, second.getPrev());
		assertEquals(baseSize + 1, stack.size());
		assertEquals(1, second.switches);

		PageManager.back();
		assertSame(first, stack.getCurrent());
		assertEquals(baseSize, stack.size());
	}

	@Test
	public void singleTaskPageGoesBackToItsEarlierInstance() {
		SingleTaskPage single = new SingleTaskPage();
		PageManager.go(single);
		PageManager.go(new Page());
		PageManager.go(new Page());

		PageManager.go(new SingleTaskPage());

		assertSame(single, stack.getCurrent());
		assertEquals(baseSize + 1, stack.size());
	}

	@Test
	public void pageOutOfHistoryIsPassedOverOnBack() {
		Page bottom = new Page();
		PageManager.go(bottom);
		PageManager.go(new TransientPage());
		PageManager.go(new Page());

		PageManager.back();

		assertSame(bottom, stack.getCurrent());
		assertFalse(stack.hasPageClass(TransientPage.class));
		assertTrue(stack.size() >= baseSize);
	}

	/** An interceptor a page lets go of is gone, also beside others of its priority. */
	@Test
	public void removedInterceptorLeavesThePage() {
		Page page = new Page();
		CommonPageInterceptor first = new CommonPageInterceptor() {
		};
		page.addInterceptor(first);
		page.addInterceptor(new CommonPageInterceptor());
		page.addInterceptor(new CommonPageInterceptor());

		page.removeInterceptor(first);

		assertEquals(null, page.getInterceptorManager().getInterceptor(first.getClass()));
	}
}

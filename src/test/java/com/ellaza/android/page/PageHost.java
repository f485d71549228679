package com.ellaza.android.page;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewPage;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.toast.CustomToast;

import org.robolectric.Robolectric;

/**
 * Test host for pages: an activity of the page framework with a page container and a popup
 * layer. A page opened here goes through the framework's own back stack, viewer creation and layout inflation.
 */
public class PageHost extends BaseFragmentActivity {

	static final int CONTAINER_ID = 0x7f0f0001;

	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As MainActivity: the page layer, then the popup layer that PopupViewer shows on.
		FrameLayout root = new FrameLayout(this);
		container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		root.addView(container);
		FrameLayout popupLayer = new FrameLayout(this);
		popupLayer.setId(R.id.main_activity_popup_layer);
		root.addView(popupLayer);
		setContentView(root);
	}

	@Override
	protected ViewGroup getInterlayerContainer() {
		return container;
	}

	public ViewGroup getContainer() {
		return container;
	}

	/** Starts a host and makes it the activity the program's code reaches through GlobalUtil. */
	public static PageHost start() {
		PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
		GlobalUtil.setContext(host.getApplicationContext());
		GlobalUtil.setMainActivity(host);
		CustomToast.init(host.getApplicationContext()); // as NaviApplication does
		return host;
	}

	/** Opens a page through PageManager, as the program does. */
	public static void open(ViewPage page) {
		PageManager.go(page);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** Base of the test pages: a plain view page whose container is the host's. */
	public abstract static class HostedPage extends ViewPage {
		public HostedPage(PageHost host) {
			super(host);
		}

		@Override
		protected int getContainerViewId() {
			return CONTAINER_ID;
		}
	}
}

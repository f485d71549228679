package com.ellaza.android.manager.TMCRss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.NetStatusManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Traffic subscription requests that get no answer (the network is gone by the time the request
 * goes out): each call reports the network error to its listener's onFailure, the path that closes
 * the page's syncing, adding, updating and deleting dialogs.
 */
public class TMCRssNetManagerTest extends ProgramTest {

	private final BlockingQueue<String> failures = new ArrayBlockingQueue<String>(4);

	private final TMCRssNetManager.OnFinishedListener listener = new TMCRssNetManager.OnFinishedListener() {
		public void onSuccess(String result) {
			failures.add("success");
		}

		public void onFailure(String error) {
			failures.add(error);
		}
	};

	private final TMCRssNetManager.OnFinishedListenerVH<Object, String> listenerVH =
			new TMCRssNetManager.OnFinishedListenerVH<Object, String>() {
		public void onSuccess(Object result) {
			failures.add("success");
		}

		public void onFailure(String error) {
			failures.add(error);
		}
	};

	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void requestsWithNoAnswerReportTheNetworkError() throws Exception {
		start();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		TMCRssBean bean = new TMCRssBean(new HourMinutePeriodBean(),
				new PoiBean("start", "39.9", "116.3", "39.9", "116.3"), new PoiBean("end", "40.0", "116.4", "40.0", "116.4"));
		bean.setId("1");
		TMCRssNetManager manager = TMCRssNetManager.InstanceHolder.INSTANCE;
		// The program last heard that the network is up; then it goes.
		assertTrue(NetStatusManager.getInstance().isConnected());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		try {
			manager.findRssList((TMCRssNetManager.OnFinishedListenerVH) listenerVH);
			manager.addRss(bean, listener);
			manager.updateRss(bean, (TMCRssNetManager.OnFinishedListenerVH) listenerVH);
			manager.deleteRss("1", listener);
			String error = RuntimeEnvironment.getApplication().getString(R.string.network_error);
			for (int i = 0; i < 4; i++) {
				assertEquals(error, failures.poll(10, TimeUnit.SECONDS));
			}
		} finally {
			shadowOf(connectivity).setActiveNetworkInfo(network);
		}
	}
}

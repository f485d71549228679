package com.ellaza.android.mapbarmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.com.mirarex.android.navidog.R;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	private void activeNetwork(Context context, NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@Test
	public void netTypeFollowsTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		// the app's resources, compiled by aapt, are what the program reads
		assertEquals("导航", context.getString(R.string.app_name));

		activeNetwork(context, null);
		assertEquals(NetUtil.enumNetType.UnLinked, NetUtil.getNetType(context));
		assertFalse(NetUtil.isNetLinked(context));

		activeNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetUtil.enumNetType.Wifi, NetUtil.getNetType(context));
		assertTrue(NetUtil.isNetLinked(context));

		activeNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetUtil.enumNetType.MOBILE_2G, NetUtil.getNetType(context));

		activeNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTING));
		assertEquals(NetUtil.enumNetType.UnLinked, NetUtil.getNetType(context));
		assertFalse(NetUtil.isNetLinked(context));
	}
}

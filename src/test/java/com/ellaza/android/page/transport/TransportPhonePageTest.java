package com.ellaza.android.page.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.TransportLinks;
import com.ellaza.android.manager.transport.data_download.DataDownloadManager;
import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserCenterPage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Transport to the car: the phone's transport page starts its server; the program's car client,
 * on the phone's Wi-Fi, finds it, handshakes, is confirmed, and sends the list of its local data,
 * which the phone's page lists; the base data, the camera data and then a city are sent.
 */
public class TransportPhonePageTest extends ProgramTest {

	/**
	 * The system's connectivity broadcast, handed to the program's network receiver: the program
	 * registered it in the first test, and Robolectric drops registrations between tests.
	 */
	static void networkChanged(Context app) throws InterruptedException {
		NetStatusManager.getInstance().new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** The send button of the list's row of that name. */
	static TextView sendButton(View list, String name) {
		return ((View) withText(list, name).getParent()).findViewById(R.id.btn_send_status);
	}

	/** What the car client's downloads report (DataDownloadManager holds its listeners weakly). */
	private static final List<DownloadEventInfo.DownloadState> carEvents = Collections.synchronizedList(new ArrayList<>());
	private static final Listener.GenericListener<DownloadEventInfo> carClient = event -> carEvents.add(event.getEvent());

	/**
	 * The user sends the data of the list's row of that name: the car client gets the send and its
	 * file list and runs it to the end (here it shares the phone's card, so it finds each file in
	 * place with the phone's MD5), the sync dialog shows the send finished, and the row then reads
	 * sent.
	 */
	static void send(View list, String name) throws InterruptedException {
		carEvents.clear();
		tap(sendButton(list, name));
		String sent = list.getContext().getString(R.string.transport_sent);
		waitUntil(() -> sent.contentEquals(sendButton(list, name).getText()));
		assertEquals(sent, sendButton(list, name).getText().toString());
		assertEquals(Arrays.asList(DownloadEventInfo.DownloadState.START, DownloadEventInfo.DownloadState.OVER), carEvents);
		Dialog sync = ShadowDialog.getLatestDialog();
		assertTrue(sync.isShowing() && withText(sync.getWindow().getDecorView(), list.getContext().getString(R.string.data_sync_finished)) != null);
		tap(withText(sync.getWindow().getDecorView(), "确定"));
		assertTrue(!sync.isShowing());
	}

	@Test
	public void carClientConnectsItsLocalDataIsListedAndASendCompletes() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tap(R.id.v_transport);
		waitForPage(TransportPhonePage.class);

		// The car is on the phone's Wi-Fi: here this machine's loopback, the car at 127.0.0.2.
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.2"));
		networkChanged(app);
		try {
			// The car has data of its own: cities downloaded from the data store.
			DatastoreController2 store = DatastoreController2.getInstance();
			for (String id : Arrays.asList("cn/jiangsu/nanjing", "cn/sichuan/chengdu")) {
				LogicDatastoreItem city = store.getDatastoreItem(id);
				if (city.getDownloadType() != EnumDownloadType.TYPE_DOWNLOADED) {
					store.onCityListItemClick(id);
				}
				for (int i = 0; i < 600 && city.getDownloadType() != EnumDownloadType.TYPE_DOWNLOADED; i++) {
					idle();
				}
			}
			ServerAppManager car = ServerAppManager.getInstance();
			car.findWifiApp();
			waitUntil(() -> car.isLinked() && ClientAppController.getInstance().getProvinces() != null);
			assertTrue(car.isLinked());
			assertTrue(TransportServerController.InstanceHolder.instance.isClientOnline());

			// The same car handshaking again keeps its token.
			final String[] again = new String[1];
			TransportLinks.startFirstLink("127.0.0.1", car.getServerDevice().getPort(), new TransportLinks.FirstLinkCallback() {
				public void onResult(boolean success, String deviceName, String appToken) {
					again[0] = appToken;
				}
			});
			waitUntil(() -> again[0] != null);
			assertEquals(car.getServerDevice().getExtra("token"), again[0]);

			RecyclerView list = content().findViewById(R.id.rv_data_can_send);
			assertTrue(list.isShown());
			assertTrue(withText(list, "全国基础数据") != null && withText(list, "江苏省") != null);

			DataDownloadManager.getInstance().addListener(carClient);
			send(list, "全国基础数据");
			// A city goes once the base data and the camera data are on the car: it asks for the
			// camera data first, then goes after it.
			tap((View) withText(list, "四川省").getParent());
			waitUntil(() -> withText(list, "成都市") != null);
			tap(sendButton(list, "成都市"));
			String askCamera = "车机端未下载电子眼数据，请发送电子眼数据";
			waitUntil(() -> askCamera.contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
			assertEquals(askCamera, ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
			send(list, "电子眼数据");
			send(list, "成都市");

			// A client that never handshook sends its local data with a token of its own: refused.
			HttpURLConnection stranger = (HttpURLConnection) new URL("http://127.0.0.1:" + car.getServerDevice().getPort()
					+ "/datastore/local_data_info").openConnection();
			stranger.setRequestMethod("POST");
			stranger.setRequestProperty("app_token", "12345");
			stranger.setDoOutput(true);
			stranger.getOutputStream().write("p={}".getBytes(StandardCharsets.UTF_8));
			assertEquals(401, stranger.getResponseCode());
		} finally {
			ServerAppManager.getInstance().stopFinding(true);
			shadowOf(connectivity).setActiveNetworkInfo(network);
			networkChanged(app);
		}
		// The user leaves the page with the back key: the phone's server stops.
		int port = ServerAppManager.getInstance().getServerDevice().getPort();
		pressBack();
		waitForPage(UserCenterPage.class);
		idle();
		idle();
		try {
			new Socket("127.0.0.1", port).close();
			fail("the server still answers");
		} catch (IOException refused) {
		}
	}
}

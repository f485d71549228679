package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.config.ConfigSource;
import com.ellaza.android.http.config.RequestParams;
import com.ellaza.android.http.config.TransportConfig;
import com.ellaza.android.http.network.NetworkCheckInterceptor;
import com.ellaza.android.http.resolve.ConfigResolver;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.UrlConfig;

import fi.iki.elonen.NanoHTTPD;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmcSurveyManagerTest {

	private static final String PNG_1X1 =
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	static volatile int port;

	/** Sends the traffic survey requests to the survey server of the test, on this machine. */
	public static class ToTestServer implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			HttpUrl url = request.url().newBuilder().host("127.0.0.1").port(port).build();
			return chain.proceed(request.newBuilder().url(url).build());
		}
	}

	/** The survey requests' own transport: to the test server, then the app's network check. */
	private static final ConfigSource toTestServer = new ConfigSource() {
		private final TransportConfig transport = new TransportConfig();
		private final RequestParams params = new RequestParams();
		{
			transport.setConnectTimeout(5001);
			transport.addInterceptor(ToTestServer.class);
			transport.addInterceptor(NetworkCheckInterceptor.class);
		}

		public TransportConfig getTransport() {
			return transport;
		}

		public RequestParams getParams() {
			return params;
		}
	};

	private NanoHTTPD server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void theBoardOfTheCityComesWithItsPublishTimeAndTheCityList() throws Exception {
		server = new NanoHTTPD(0) {
			@Override
			public Response serve(IHTTPSession session) {
				String body;
				if (session.getUri().endsWith("/citylist")) {
					body = "{\"status\":200,\"data\":[{\"id\":11,\"name\":\"北京\",\"lon\":11639000,\"lat\":3990000,"
							+ "\"cities\":[{\"id\":1101,\"name\":\"北京\",\"lon\":11639000,\"lat\":3990000}]}]}";
				} else if ("北京".equals(session.getParms().get("city"))) {
					body = "{\"status\":200,\"data\":{\"time\":\"201612141430\",\"interval\":\"300\",\"image\":\""
							+ PNG_1X1 + "\"}}";
				} else {
					body = "{\"status\":404,\"message\":\"no survey\"}";
				}
				return newFixedLengthResponse(Response.Status.OK, "application/json", body);
			}
		};
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		port = server.getListeningPort();
		HttpClient.addInterceptor(new ConfigResolver() {
			@Override
			public ConfigSource resolve(HttpRequest req) {
				return req.getUrl().startsWith(UrlConfig.TMC_CITY_BOARD_URL)
						|| req.getUrl().startsWith(UrlConfig.TMC_CITY_LIST_URL) ? toTestServer : null;
			}
		});
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());

		TmcSurveyManager manager = TmcSurveyManager.InstanceHolder.INSTANCE;
		manager.registerListener("北京", 10, 20);
		for (int i = 0; i < 200 && (manager.getBitmap() == null || manager.getCities() == null); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertNotNull(manager.getBitmap());
		assertEquals("14:30", manager.getTimeText());
		assertEquals("300", manager.getLabel());
		assertEquals(1, manager.getCities().size());
		assertEquals("北京", manager.getCities().get(0).getName());
		assertEquals(1, manager.getCityMap().get(manager.getCities().get(0)).size());
		manager.unregisterListener();
	}
}

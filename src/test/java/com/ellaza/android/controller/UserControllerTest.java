package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.IHttpHandler;
import com.ellaza.android.net.RequestInfo;
import com.ellaza.android.net.RequestListener;
import com.ellaza.android.page.HintPageTest;
import com.ellaza.android.page.PageHost;
import com.ellaza.android.util.login.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An account login and logout through UserController, as the login page calls it, against a local
 * account service: the session is stored and then cleared; a refused login stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

	private HttpServer server;
	/** Each request the service got: its path and body. */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	/** The service's reply by path; other paths get an empty answer. */
	private final Map<String, String> replies = new ConcurrentHashMap<>();

	@Before
	public void startService() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = replies.getOrDefault(path, "{\"code\":204}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final String local = "http://127.0.0.1:" + server.getAddress().getPort();
		// The program's request hook for test environments: each request's host is this machine.
		HttpHandler.setRequestListener(new RequestListener() {
			@Override
			public void onRequest(RequestInfo request) {
				request.setTag(request.getBody().replaceFirst("^https?://[^/]+", local));
			}

			@Override
			public void setTestEnvironment(IHttpHandler handler) {
			}
		});
		PageHost.open(new HintPageTest.HintPage(PageHost.start()));
		// As MainActivity's PushInitTask at the start: the push controller is made on the main thread.
		PushController.getInstance();
		LoginInfoManager.getInstance().logout();
	}

	@After
	public void stopService() {
		HttpHandler.setRequestListener(null);
		LoginInfoManager.getInstance().logout();
		server.stop(0);
	}

	/** Runs the main thread's posted work until done holds, as the replies come back from the pool. */
	private static void runMainUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Logs in as the login page does and returns the code its listener heard. */
	private static EnumResponseCode login(String account) throws InterruptedException {
		final EnumResponseCode[] heard = new EnumResponseCode[1];
		UserController.InstanceHolder.INSTANCE.login(new LoginFormBean(account, "secret88", "android", 1, ""),
				new Listener.SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode code) {
						heard[0] = code;
					}
				});
		runMainUntil(() -> heard[0] != null);
		return heard[0];
	}

	@Test
	public void aLoginStoresTheSessionAndALogoutClearsIt() throws Exception {
		replies.put("/ssoapi/user/login",
				"{\"code\":200,\"data\":{\"userId\":\"u7\",\"token\":\"t7\",\"nickname\":\"Tom\"}}");

		assertEquals(String.valueOf(requests), EnumResponseCode.RESPONSE_OK, login("13800000007"));

		LoginInfoManager session = LoginInfoManager.getInstance();
		assertTrue(session.isLogin());
		UserInfo user = session.getUserInfo();
		assertEquals("u7", user.getUserId());
		assertEquals("t7", user.getUserToken());
		assertEquals("13800000007", user.getAccount());
		assertTrue(requests.get(0), requests.get(0).startsWith("/ssoapi/user/login ")
				&& requests.get(0).contains("13800000007"));

		UserController.getInstance().logout();

		assertFalse(session.isLogin());
		runMainUntil(() -> requests.stream().anyMatch(r -> r.startsWith("/ssoapi/user/logout ")));
		String logout = requests.stream().filter(r -> r.startsWith("/ssoapi/user/logout ")).findFirst().orElse("none");
		// The logout request carries the token of the session it ends.
		assertTrue(logout, logout.contains("t7"));
	}

	@Test
	public void aRefusedLoginStoresNoSession() throws Exception {
		replies.put("/ssoapi/user/login", "{\"code\":1021,\"message\":\"wrong account or password\"}");
		assertEquals(EnumResponseCode.RESPONSE_WRONG_ACCOUNT_OR_PASSWORD, login("13800000007"));
		assertFalse(LoginInfoManager.getInstance().isLogin());

		// An accepted answer without a token is no session either.
		replies.put("/ssoapi/user/login", "{\"code\":200,\"data\":{\"userId\":\"u7\"}}");
		assertEquals(EnumResponseCode.RESPONSE_ERROR, login("13800000007"));
		assertFalse(LoginInfoManager.getInstance().isLogin());
	}
}

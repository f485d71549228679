package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.bean.groupnavi.GroupFavorFriendBean;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.HintPageTest;
import com.ellaza.android.page.PageHost;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.login.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * Group navigation through GroupUserController, as the group pages call it, against a local group
 * service: a favorite friend's remark is saved and the friend list reloaded, and a full group is
 * not joined.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupUserControllerTest {

	private HttpServer server;
	/** Each request the service got: its path, query and body. */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	/** The service's reply by path. */
	private final Map<String, String> replies = new ConcurrentHashMap<>();

	@Before
	public void startService() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(path + "?" + (query == null ? "" : URLDecoder.decode(query, "UTF-8")) + " " + sent);
			byte[] body = replies.get(path).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/group/";
		UrlConfig.FRIEND_UPDATE_NOTE_URL = base + "friend/updateNote";
		UrlConfig.FRIEND_LIST_URL = base + "friend/getList";
		UrlConfig.GROUP_JOIN_URL = base + "groupuser/join";
		PageHost.open(new HintPageTest.HintPage(PageHost.start()));
		LoginInfoManager.getInstance().setUserInfo(new UserInfo("13800000000", "token", "u1", UserInfo.TYPE_PHONE));
	}

	@After
	public void stopService() {
		LoginInfoManager.getInstance().logout();
		server.stop(0);
	}

	/** Runs the main thread's posted work until done holds, as the replies come back from the pool. */
	private static void runMainUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void renamingAFavoriteFriendSavesTheNoteAndReloadsTheList() throws Exception {
		replies.put("/group/friend/updateNote", "{\"status\":200}");
		replies.put("/group/friend/getList", "{\"status\":200,\"data\":["
				+ "{\"userId\":\"u1\",\"id\":\"f1\",\"friendId\":\"u2\",\"friendNote\":\"Tom\",\"isin\":1},"
				+ "{\"userId\":\"u2\",\"id\":\"f2\",\"friendId\":\"u1\",\"friendNote\":\"me\",\"isin\":0}]}");

		// As the favorite friends page saves a remark.
		GroupUserController.getInstance().renameFavorFriend("f1", "Tom");

		final ArrayList<GroupFavorFriendBean> friends = GroupUserManager.getInstance().getFavorFriends();
		runMainUntil(() -> !friends.isEmpty());
		assertEquals(2, requests.size());
		String saved = requests.get(0);
		assertTrue(saved, saved.startsWith("/group/friend/updateNote?") && saved.contains("\"id\":\"f1\"")
				&& saved.contains("\"friendNote\":\"Tom\""));
		assertTrue(requests.get(1), requests.get(1).startsWith("/group/friend/getList?") && requests.get(1).contains("userId=u1"));
		// The user's own entry is left out of the list.
		assertEquals(1, friends.size());
		assertEquals("u2", friends.get(0).getFriendId());
		assertEquals("Tom", friends.get(0).getFriendNote());
	}

	@Test
	public void aFullGroupIsNotJoined() throws Exception {
		GroupUserController controller = GroupUserController.getInstance();
		final GroupUserController.GroupChangeType[] outcome = new GroupUserController.GroupChangeType[1];
		int groups = controller.getGroupList().size();
		replies.put("/group/groupuser/join", "{\"status\":610}");

		controller.joinGroup("654321", new Listener.SimpleListener<GroupUserController.GroupChangeType>() {
			@Override
			public void onEvent(GroupUserController.GroupChangeType type) {
				outcome[0] = type;
			}
		});

		runMainUntil(() -> outcome[0] != null);
		assertTrue(requests.get(0), requests.get(0).startsWith("/group/groupuser/join?")
				&& requests.get(0).contains("\"groupCode\":\"654321\""));
		assertEquals(GroupUserController.GroupChangeType.FAILED, outcome[0]);
		assertEquals(groups, controller.getGroupList().size());
		assertNull(controller.getCurrentGroup());
	}
}

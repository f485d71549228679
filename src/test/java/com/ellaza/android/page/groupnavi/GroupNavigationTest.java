package com.ellaza.android.page.groupnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.group.GroupVoiceManager;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.recorder.AudioRecorder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Group navigation from the user centre: a friend's phone has made a group; the user signs in,
 * joins it by its code, hears from the friend and answers by voice, sees its members, opens its
 * settings and leaves it.
 */
public class GroupNavigationTest extends ProgramTest {

	@Test
	public void joinAGroupByItsCodeSeeItsMembersAndLeave() throws Exception {
		// The friend's phone, as the program's group client calls the group service.
		groupService("/group/user/update", "userId=u900&userName=" + URLEncoder.encode("老王", "UTF-8"));
		JSONObject group = groupService("/group/group/create", "userId=u900&groupName=" + URLEncoder.encode("周末出游", "UTF-8")
				+ "&destName=" + URLEncoder.encode("颐和园", "UTF-8") + "&lon=116.2755&lat=39.9998").getJSONObject("data");
		String code = group.getString("groupCode");

		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		// Signed out, group navigation asks for the sign-in first, then opens.
		tap(R.id.v_group_navi);
		waitForPage(UserLoginPage.class);
		UserHands.signInHere("13800000061");
		waitForPage(GroupNaviPage.class);
		waitUntil(() -> !LoadingDialogManager.isShowing());
		// The groups have loaded: no "please wait" left over the page.
		assertFalse(LoadingDialogManager.isShowing());

		tap(R.id.group_navi_enter_tv);
		Dialog input = ShadowDialog.getLatestDialog();
		type(first(input.getWindow().getDecorView(), EditText.class), code);
		tap(input.findViewById(R.id.dialog_btn1));
		// Joined, the trip to the group's destination shows under the group's name.
		waitForPage(RouteBrowsePage.class);
		assertNotNull(withText("周末出游"));
		// The first group trip shows its guide over the page until the user closes it.
		tap(R.id.group_navi_guide_close);

		// The friend's voice message arrives while the group page shows: its badge counts it, and
		// the chat lists it once.
		waitUntil(() -> GroupVoiceManager.getInstance().getWebSocket().isConnected());
		sendVoice("u900", group.getString("groupId"), new byte[] { 2, 3, 5, 7 });
		waitUntil(() -> ChatController.getInstance().getUnreadCount() == 1);
		assertEquals(1, ChatController.getInstance().getUnreadCount());
		tap(R.id.id_map_icon_group_message);
		waitForPage(GroupChatPage.class);
		settle(10);
		RecyclerView chat = content().findViewById(R.id.group_chat_list_layout);
		assertEquals(1, chat.getAdapter().getItemCount());
		assertEquals("老王", ChatController.getInstance().getGroupVoiceList().get(0).getUsername());

		// The user's own voice: the record button records until tapped again (2 s), and the friend's
		// client finds it in the group with its recording. (The button's pulse animates while it
		// records; its frames run with the clock, not all at once.)
		ShadowChoreographer.setPaused(true);
		tap(R.id.group_chat_record_btn);
		settle(20);
		tap(R.id.group_chat_record_btn);
		waitUntil(() -> ChatController.getInstance().getGroupVoiceList().get(1).getStatus() == ChatVoiceBean.STATUS_READ);
		JSONObject mine = groupService("/voice/voiceByGroup", "userId=u900&groupId=" + group.getString("groupId")
				+ "&pageSize=10&time=" + (System.currentTimeMillis() + 1000)).getJSONArray("data").getJSONObject(0);
		assertEquals("2", mine.getString("timeLong"));
		byte[] recording = new URL("http://127.0.0.1:" + LocalServer.PORT + "/voice/voiceById/" + mine.getString("id")).openStream().readAllBytes();
		assertEquals("#!AMR\n", new String(recording, 0, 6, StandardCharsets.US_ASCII));
		// A second tap starts a new recording, which leaving the chat drops.
		tap(R.id.group_chat_record_btn);
		assertTrue(AudioRecorder.getInstance().isRecording());
		pressBack();
		ShadowChoreographer.setPaused(false);
		waitForPage(RouteBrowsePage.class);

		tap(R.id.id_map_icon_group_list);
		waitForPage(GroupUserListPage.class);
		waitUntil(() -> withText("老王") != null);
		assertNotNull(withText("老王"));
		assertNotNull(withText("13800000061"));

		tap(withText(content().getResources().getString(R.string.group_setting)));
		waitForPage(GroupSettingPage.class);
		assertNotNull(withText("周末出游"));
		tap(R.id.id_group_navi_setting_exit);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1));
		waitForPage(GroupNaviPage.class);
		assertNull(GroupUserController.getInstance().getCurrentGroup());
		UserController.getInstance().logout();
	}

	/** A group member's client uploads a voice message (its recording's bytes) to the group. */
	private static void sendVoice(String userId, String groupId, byte[] recording) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + LocalServer.PORT + "/voice/voiceUp?userId="
				+ userId + "&groupId=" + groupId + "&timeLong=3").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part7f3e");
		try (OutputStream out = connection.getOutputStream()) {
			out.write("--part7f3e\r\nContent-Disposition: form-data; name=\"content\"; filename=\"recording.amr\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.write(recording);
			out.write("\r\n--part7f3e--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, connection.getResponseCode());
	}

	/** A request to the group service stand-in, as a group client sends it; its JSON answer. */
	private static JSONObject groupService(String path, String query) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + LocalServer.PORT + path + "?"
				+ query).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().close();
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}

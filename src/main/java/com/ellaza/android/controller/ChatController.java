package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.manager.group.GroupVoiceManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.AppHttpExplorer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;

/**
 * The voice chat of the current group: its voice list, unread count and long connection. The
 * requests and the socket are GroupVoiceManager's; this class keeps the list per group and tells
 * the pages through events.
 */
public class ChatController {

	private static final class InstanceHolder {
		private static final ChatController INSTANCE = new ChatController();
	}

	public static ChatController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static JoinPoint.StaticPart clearNotifyDataPoint;
	private static JoinPoint.StaticPart uploadVoicePoint;
	private static JoinPoint.StaticPart loadGroupVoiceListPoint;
	private static JoinPoint.StaticPart loadVoiceFilePoint;
	private static JoinPoint.StaticPart loadCheckDownloadVoicePoint;
	private static JoinPoint.StaticPart stopWebSocketPoint;

	static {
		Factory factory = new Factory("ChatController.java", ChatController.class);
		String type = "com.ellaza.android.controller.ChatController";
		clearNotifyDataPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearNotifyData", type, "", "", "", "void"), 0);
		uploadVoicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "uploadVoice", type,
				"com.ellaza.android.bean.groupnavi.ChatVoiceBean:boolean", "voice:retry", "", "void"), 0);
		loadGroupVoiceListPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "loadGroupVoiceList", type, "", "", "", "void"), 0);
		loadVoiceFilePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadVoiceFile", type,
				"com.ellaza.android.bean.groupnavi.ChatVoiceBean:int", "voice:position", "", "void"), 0);
		loadCheckDownloadVoicePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "loadCheckDownloadVoice", type, "int", "start", "", "void"), 0);
		stopWebSocketPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "stopWebSocket", type, "", "", "", "void"), 0);
	}

	private final GroupVoiceManager voiceManager = GroupVoiceManager.getInstance();

	/** Set while a notice waits to be read on the chat page; cleared with the unread count. */
	private boolean notifyPending;

	private ChatController() {
	}

	public GroupBean getCurrentGroup() {
		return GroupUserController.getInstance().getCurrentGroup();
	}

	/** Id of the current group, or null outside a group. */
	public String getGroupId2() {
		GroupBean group = getCurrentGroup();
		return group == null ? null : group.getGroupId();
	}

	/** Code of the current group as text, or null outside a group. */
	public String getGroupCode2() {
		GroupBean group = getCurrentGroup();
		return group == null ? null : String.valueOf(group.getGroupCode());
	}

	/** The voices of the current group, oldest first; the same list on every call. */
	public ArrayList<ChatVoiceBean> getGroupVoiceList() {
		return getVoiceList(getGroupId2());
	}

	private ArrayList<ChatVoiceBean> getVoiceList(String groupId) {
		if (groupId == null) {
			return new ArrayList<ChatVoiceBean>();
		}
		ArrayList<ChatVoiceBean> list = voiceManager.getGroupVoiceMessages().get(groupId);
		if (list == null) {
			list = new ArrayList<ChatVoiceBean>();
			voiceManager.getGroupVoiceMessages().put(groupId, list);
		}
		return list;
	}

	public ChatVoiceBean getPlayingVoice() {
		return VoiceController.getInstance().getCurrPlayVoice();
	}

	/** The voice of this id in the current group's list (or in every group's), or null. */
	public ChatVoiceBean findVoice(String id, boolean currentGroupOnly) {
		if (currentGroupOnly) {
			return findVoice(getGroupVoiceList(), id);
		}
		for (ArrayList<ChatVoiceBean> list : voiceManager.getGroupVoiceMessages().values()) {
			ChatVoiceBean voice = findVoice(list, id);
			if (voice != null) {
				return voice;
			}
		}
		return null;
	}

	private static ChatVoiceBean findVoice(ArrayList<ChatVoiceBean> list, String id) {
		for (ChatVoiceBean voice : list) {
			if (voice.getId() != null && voice.getId().equals(id)) {
				return voice;
			}
		}
		return null;
	}

	/** A voice received over the long connection: appended to its group and counted as unread. */
	public void newVoiceData(ChatVoiceBean voice) {
		getVoiceList(voice.getGroupid()).add(voice);
		Integer unread = voiceManager.getUnreadCounts().get(voice.getGroupid());
		voiceManager.getUnreadCounts().put(voice.getGroupid(), unread == null ? 1 : unread + 1);
		EventManager.getInstance().sendToCycle(R.id.event_group_new_voice_data);
	}

	public int getUnreadCount() {
		Integer unread = voiceManager.getUnreadCounts().get(getGroupId2());
		return unread == null ? 0 : unread;
	}

	public boolean isNotifyPending() {
		return notifyPending;
	}

	/** Connects the long connection of the group chat unless it is connected already. */
	public void attemptStartWebSocket() {
		if (!voiceManager.isSocketConnected()) {
			voiceManager.fetchAuthCode(true);
		}
	}

	public void clearNotifyData() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearNotifyDataPoint, this, this);
			AspectDispatcher.aspectOf().dispatch(
					new ChatInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void clearNotifyDataImpl(ChatController controller, JoinPoint joinPoint) {
		controller.notifyPending = false;
		controller.voiceManager.getUnreadCounts().remove(controller.getGroupId2());
	}

	/** Sends a recorded voice; a new one is first appended to the list, a retried one stays put. */
	public void uploadVoice(ChatVoiceBean voice, boolean retry) {
		try {
			JoinPoint joinPoint = Factory.makeJP(uploadVoicePoint, this, this, voice, Conversions.booleanObject(retry));
			AspectDispatcher.aspectOf().dispatch(new ChatControllerUploadVoiceInvoker(
					new Object[] { this, voice, Conversions.booleanObject(retry), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void uploadVoiceImpl(ChatController controller, final ChatVoiceBean voice, boolean retry,
			JoinPoint joinPoint) {
		if (!retry) {
			controller.getGroupVoiceList().add(voice);
		}
		voice.setStatus(ChatVoiceBean.STATUS_UPLOADING);
		EventManager.getInstance().sendToCycle(R.id.event_group_new_voice_data);
		controller.voiceManager.uploadVoice(voice, new Listener.SimpleListener<AppHttpExplorer.Result>() {
			@Override
			public void onEvent(AppHttpExplorer.Result result) {
				voice.setStatus(result == AppHttpExplorer.Result.SUCCESS ? ChatVoiceBean.STATUS_READ
						: ChatVoiceBean.STATUS_FAILED);
				EventManager.getInstance().sendToCycle(R.id.event_group_new_voice_data);
			}
		});
	}

	/** Loads the page of voices before the ones held; the pages hear the outcome as an event. */
	public void loadGroupVoiceList() {
		try {
			JoinPoint joinPoint = Factory.makeJP(loadGroupVoiceListPoint, this, this);
			AspectDispatcher.aspectOf().dispatch(
					new AnnotationHelperClosure(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void fetchGroupVoiceList(ChatController controller, JoinPoint joinPoint) {
		controller.voiceManager.loadRecentVoices(new Listener.SimpleListener<AppHttpExplorer.Result>() {
			@Override
			public void onEvent(AppHttpExplorer.Result result) {
				switch (result) {
				case SUCCESS:
					EventManager.getInstance().sendToCycle(R.id.event_group_load_voice_data_success);
					break;
				case NO_DATA:
					EventManager.getInstance().sendToCycle(R.id.event_group_load_voice_data_no_more);
					break;
				default:
					EventManager.getInstance().sendToCycle(R.id.event_group_load_voice_data_failed);
					break;
				}
			}
		});
	}

	/** Downloads the file of a voice; a voice that just arrived (position -1) may then play. */
	public void loadVoiceFile(ChatVoiceBean voice, int position) {
		try {
			JoinPoint joinPoint = Factory.makeJP(loadVoiceFilePoint, this, this, voice, Conversions.intObject(position));
			AspectDispatcher.aspectOf().dispatch(new ChatVoiceInvoker(
					new Object[] { this, voice, Conversions.intObject(position), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void loadVoiceFileImpl(ChatController controller, final ChatVoiceBean voice, final int position,
			JoinPoint joinPoint) {
		controller.voiceManager.downloadVoice(voice, new Listener.SimpleListener<AppHttpExplorer.Result>() {
			@Override
			public void onEvent(AppHttpExplorer.Result result) {
				if (result != AppHttpExplorer.Result.SUCCESS) {
					return;
				}
				if (position == -1) {
					VoiceController.getInstance().startExcuseNewVoiceMsg(voice);
				}
			}
		});
	}

	/** Downloads the files still missing for the current group's voices, from index start on. */
	public void loadCheckDownloadVoice(int start) {
		try {
			JoinPoint joinPoint = Factory.makeJP(loadCheckDownloadVoicePoint, this, this, Conversions.intObject(start));
			AspectDispatcher.aspectOf().dispatch(new CheckDownloadVoicesWrapper(
					new Object[] { this, Conversions.intObject(start), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void checkDownloadVoices(ChatController controller, int start, JoinPoint joinPoint) {
		ArrayList<ChatVoiceBean> list = controller.getGroupVoiceList();
		for (int i = Math.max(start, 0); i < list.size(); i++) {
			ChatVoiceBean voice = list.get(i);
			if (voice.getFilePath() == null || !new File(voice.getFilePath()).exists()) {
				controller.loadVoiceFile(voice, i);
			}
		}
	}

	public void stopWebSocket() {
		try {
			JoinPoint joinPoint = Factory.makeJP(stopWebSocketPoint, this, this);
			AspectDispatcher.aspectOf().dispatch(
					new StopWebSocketInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void _proceed_stopWebSocketImpl(ChatController controller, JoinPoint joinPoint) {
		controller.voiceManager.disconnectSocket();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Keeps one map overlay per other group-navigation user, keyed by user id, and marks the user
 * whose voice clip is playing. The constructor registers listeners, so refreshOverlays runs
 * whenever the user controller reports data. For each new user it builds a GroupNaviUserInfo,
 * which starts an asynchronous avatar load whose callbacks return through applyAvatar. The class
 * also owns the drawing resources the overlays share: a frame bitmap and its canvas, frame
 * drawables, voice icons and a default avatar. Voice play events reach updatePlaying, which
 * remembers the last overlay set blinking.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.manager.VoiceEventInfo;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.groupnavi.GroupNaviUserInfo;
import com.ellaza.android.viewer.groupnavi.GroupNaviUserOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 定义群组导航中主界面中的用户头像图标相关的管理对象。
 */
public class UserIconManager {
	private VoicePlayListener playListener = new VoicePlayListener();
	private Listener.SuccinctListener updateListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			refreshOverlays();
		}
	};
	/**
	 * Keyed by user id; applyAvatar and updatePlaying look overlays up here, so an avatar or voice
	 * event for a user not in the map changes no overlay.
	 */
	private HashMap<String, GroupNaviUserOverlay> overlayByUserId = new HashMap<String, GroupNaviUserOverlay>();
	/** 用户头像在没有加载下来时所用的默认图标资源。 */
	private Bitmap defaultAvatar;
	/** 包装了头像外框的综合 Bitmap，用于设置为窗口的图标资源 */
	Bitmap avatarBitmap = Bitmap.createBitmap(GlobalUtil.getResources()
			.getDimensionPixelSize(R.dimen.map_user_icon_outer_width),
			GlobalUtil.getResources().getDimensionPixelSize(
					R.dimen.map_user_icon_outer_height),
			Bitmap.Config.ARGB_8888);
	/**
	 * Draws into avatarBitmap, so anything painted through getAvatarCanvas changes the bitmap
	 * returned by getAvatarBitmap and used by AvatarRetryListener.
	 */
	private Canvas avatarCanvas = new Canvas(avatarBitmap);
	/**
	 * 用户头像的外框边对象<br/>
	 * <b>0:</b> 绿色<br/>
	 * <b>1:</b> 黄色<br/>
	 * <b>2:</b> 红色<br/>
	 * <b>3:</b> 深红<br/>
	 * <b>4:</b> 灰色<br/>
	 */
	private Drawable[] frameDrawables = {
			GlobalUtil.getResources().getDrawable(
					R.drawable.map_user_icon_frame_green),
			GlobalUtil.getResources().getDrawable(
					R.drawable.map_user_icon_frame_yellow),
			GlobalUtil.getResources().getDrawable(
					R.drawable.map_user_icon_frame_red),
			GlobalUtil.getResources().getDrawable(
					R.drawable.map_user_icon_frame_deep_red),
			GlobalUtil.getResources().getDrawable(
					R.drawable.map_user_icon_frame_gray) };
	/**
	 * Created on the first getVoiceIcon call.
	 */
	private Drawable[] voiceIcons;
	/**
	 * Kept after playback stops; it is only replaced when a later play start finds an overlay for
	 * its user.
	 */
	private GroupNaviUserOverlay playingOverlay;

	/**
	 * 返回唯一实例。
	 */
	public static UserIconManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 将用户信息转换为 GroupNaviUserInfo
	 */
	private GroupNaviUserInfo buildOverlay(GroupNaviUser user) {
		GroupNaviUserInfo info = new GroupNaviUserInfo();
		// The user id becomes the info's name, which applyAvatar later uses as the key into
		// overlayByUserId.
		info.setName(user.getUserid());
		// Point takes x as longitude and y as latitude.
		info.setPosition(new Point(user.getLon(), user.getLat()));
		info.setTmcState(user.getTmcState());
		info.setSpeed(user.getSpeed());
		info.setOffLine(user.isOffLine());
		// 加载用户头像
		String userimg = user.getUserimg();
		info.setHeadUrl(userimg);// 设置头像url，备用
		if (!StringUtil.isNull(userimg)) {
			// The load is asynchronous, so the info returns at once and its head bitmap is filled
			// in later through applyAvatar. Nothing is loaded when the image or thumbnail URL is
			// empty.
			String newUrl = DeviceUtil.getThumbnailUrl(userimg, 132);
			if (!StringUtil.isNull(newUrl)) {// 不为空时再加载
				// 加载头像，首先加载 缩略图，如果缩略图加载失败，根据 头像的url，单独加载原图
				BitmapLoader.getInstance().load(newUrl,
						new AvatarLoadListener(this, userimg, info),
						GlobalUtil.getHandler());
			}
		}
		return info;
	}

	/**
	 * 加载完用户头像后调用，应用头像图标。
	 */
	final void applyAvatar(Bitmap bitmap, GroupNaviUserInfo info) {
		// A null bitmap is ignored, so any head bitmap already set is kept.
		if (bitmap == null) {
			return;
		}
		// The image is cropped to a circle sized from 38 dp, converted to pixels for the current
		// screen density.
		info.setHeadBitmap(BitmapUtil.createCircleBitmap(bitmap, LayoutUtils
				.dp2px(38.0F)));
		// When no overlay is registered under this name, only the info keeps the new bitmap.
		GroupNaviUserOverlay overlay = overlayByUserId.get(info.getName());
		if (overlay != null) {
			overlay.updateUser(null);
		}
	}

	/**
	 * 清除屏幕上的所有与用户图标相关的 overlay。
	 */
	public void clearOverlays() {
		// Each overlay is removed from the map before the cache is emptied; the next refresh
		// rebuilds them.
		for (Map.Entry<String, GroupNaviUserOverlay> entry : overlayByUserId
				.entrySet()) {
			PoiOverlayManager.getInstance().removeMarkFromMap(entry.getValue());
		}
		overlayByUserId.clear();
	}

	/**
	 * 刷新屏幕上的 overlay。
	 */
	public void refreshOverlays() {
		ArrayList<GroupNaviUser> userList = GroupUserController.getInstance()
				.getGroupNaviUsers();
		// With no user list, nothing on screen changes.
		if (userList == null) {
			return;
		}
		for (GroupNaviUser userinfo : userList) {
			// 加过滤，如果是当前用户，直接过滤掉不显示
			if (LoginInfoManager.getInstance().getUserInfo().getUserId()
					.equals(userinfo.getUserid())) {
				continue;
			}
			// 从缓存中查找，是否已经存在，如果已存在，传递新的userInfo更新位置。
			GroupNaviUserOverlay overlay = overlayByUserId.get(userinfo
					.getUserid());
			if (overlay != null) {
				// Existing overlays receive the new data and are hidden. New ones are created
				// hidden, cached and added to PoiOverlayManager.
				overlay.updateUser(userinfo);
				overlay.setVisible(false);
			} else {
				// 不存在，生成 UserOverlay 并缓存备用
				overlay = new GroupNaviUserOverlay(buildOverlay(userinfo));
				overlay.setVisible(false);
				overlayByUserId.put(userinfo.getUserid(), overlay);
				PoiOverlayManager.getInstance().addMark(overlay);
			}
		}
		// This second pass covers every cached overlay, including users missing from the current
		// list. An overlay whose isAvatarVisible is true is removed from the map and the cache;
		// any other is made visible.
		Iterator<Map.Entry<String, GroupNaviUserOverlay>> iterator = overlayByUserId
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, GroupNaviUserOverlay> next = iterator.next();
			if (next.getValue().isAvatarVisible()) {
				// 从地图上删除
				PoiOverlayManager.getInstance().removeMarkFromMap(
						next.getValue());
				iterator.remove();
			} else {
				next.getValue().setVisible(true);
			}
		}
	}

	/**
	 * 更新语音播放状态。
	 * 
	 * @param chatVoice
	 *            更新的语音数据，为空则是语音没有播放。
	 * @param playing
	 *            为 <code>true</code> 则更新为正在播放，为
	 *            <code>false</code> 为播放停止。
	 */
	public void updatePlaying(ChatVoiceBean chatVoice, boolean playing) {
		// With no voice and no remembered overlay, there is nothing to do. A stop turns off
		// blinking on the remembered overlay. A start with a voice blinks that user's overlay and
		// remembers it. A start for an unknown user leaves the previous overlay as it was.
		if (chatVoice == null && playingOverlay == null) {
			return;
		}
		if (!playing && playingOverlay != null) {
			playingOverlay.setBlinking(false);
			return;
		}
		if (playing && chatVoice != null) {
			GroupNaviUserOverlay overlay = overlayByUserId.get(chatVoice
					.getUserid());
			if (overlay != null) {
				overlay.setBlinking(true);
				playingOverlay = overlay;
			}
		}
	}

	/**
	 * 返回闪烁框的 bitmap。
	 */
	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}

	/**
	 * 返回默认头像图标资源。
	 */
	public Bitmap getDefaultAvatar() {
		if (defaultAvatar == null) {
			// Decoded on the first call and reused after that; the resource must be a
			// BitmapDrawable or the cast fails.
			defaultAvatar = ((BitmapDrawable) GlobalUtil.getResources()
					.getDrawable(R.drawable.user_default_icon)).getBitmap();
		}
		return defaultAvatar;
	}

	/**
	 * 获得语音播放状态的图标 <br/>
	 * <b>0</b> 最小 <br/>
	 * <b>1</b> 中间 <br/>
	 * <b>2</b> 最大 <br/>
	 * 
	 * @param i
	 *            图标索引
	 * @return 图标
	 */
	public Drawable getVoiceIcon(int i) {
		// i must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		if (voiceIcons == null) {
			voiceIcons = new Drawable[] {
					GlobalUtil.getResources().getDrawable(
							R.drawable.map_voice_play_white_1),
					GlobalUtil.getResources().getDrawable(
							R.drawable.map_voice_play_white_2),
					GlobalUtil.getResources().getDrawable(
							R.drawable.map_voice_play_white_3) };
		}
		return voiceIcons[i];
	}

	public Canvas getAvatarCanvas() {
		return avatarCanvas;
	}

	/**
	 * 返回对应状态的头像框资源。
	 */
	public Drawable getFrameDrawable(boolean playing, int type) {
		// When not playing: type 0 or 1 gives index 0, 2 gives 1, 3 gives 2 and 4 gives 3. Any
		// other type, and any playing call, gives index 0. Example: getFrameDrawable(false, 3)
		// returns frameDrawables[2].
		if (!playing) {
			switch (type) {
			case 0:
			case 1:
				return frameDrawables[0];
			case 2:
				return frameDrawables[1];
			case 3:
				return frameDrawables[2];
			case 4:
				return frameDrawables[3];
			default:
				break;
			}
		} else {
			return frameDrawables[0];
		}
		return frameDrawables[0];
	}

	private UserIconManager() {
		// Both listeners are attached once, when getInstance first loads InstanceHolder and runs
		// this constructor.
		VoiceController.getInstance().addPlayStatusListener(playListener);
		// 监听集团导航用户信息返回监听
		GroupUserController.getInstance().addUserDataSuccessListener(updateListener);
	}

	/**
	 * 录音播放监听器。
	 */
	private class VoicePlayListener implements
			Listener.GenericListener<VoiceEventInfo> {

		@Override
		public void onEvent(VoiceEventInfo p) {
			// The event's chat voice is passed on as is, so a PLAY_STOP with a null voice still
			// stops the remembered overlay.
			switch (p.getEvent()) {
			case PLAY_START:
				updatePlaying(p.getChatVoice(), true);
				break;
			case PLAY_STOP:
				updatePlaying(p.getChatVoice(), false);
				break;

			default:
				break;
			}
		}

	}

	public static final class InstanceHolder {
		public static final UserIconManager instance = new UserIconManager();
	}
}

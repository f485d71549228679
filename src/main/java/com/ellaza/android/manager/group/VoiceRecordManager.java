/*
 * Wraps a shared recorder and the shared AudioPlayer for team voice chat. It records into
 * timestamped files under the storage root, plays the file of a ChatVoiceBean and polls the
 * recording volume. The recorder is fetched lazily on the first startRecord. Until then
 * isRecording reports false and getVolume reports 0, and stopRecord must not be called before
 * startRecord has run once.
 */
package com.ellaza.android.manager.group;

import androidx.annotation.NonNull;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.aac.player.AudioPlayer;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.util.audio.AudioEncoder;
import com.ellaza.android.util.audio.VoiceRecorder;
import com.ellaza.android.util.recorder.AudioRecorder;

import java.io.File;

public class VoiceRecordManager {

	private VoiceRecorder recorder;

	private ChatVoiceBean voiceBean;

	private VoiceRecordManager() {
	}

	public static class VoiceRecordHolder {
		public static final VoiceRecordManager instance = new VoiceRecordManager();
	}

	public static VoiceRecordManager getInstance() {
		return VoiceRecordHolder.instance;
	}

	public boolean isRecording() {
		return recorder != null && recorder.isRecording();
	}

	public ChatVoiceBean getVoiceBean() {
		return voiceBean;
	}

	public boolean isPlaying() {
		// Playback state is read from the player's encoding flag.
		return AudioPlayer.getInstance().isEncoding();
	}

	public void setVoiceBean(ChatVoiceBean voiceBean) {
		this.voiceBean = voiceBean;
	}

	/**
	 * 音频是否播放.
	 * */
	public void setMuted(boolean playing) {
		// The flag is passed unchanged to setEnabled.
		AudioPlayer.getInstance().setEnabled(playing);
	}

	private String createTempPath() {
		File file = new File(
				FileUtils.join(StoragePaths.getRootPath(), "/audio"));
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		// Always the same fixed file name, so each call points at the same temp file.
		return file.getAbsolutePath() + "/temp_audio";
	}

	private String createRecordPath() {
		File file = new File(
				FileUtils.join(StoragePaths.getRootPath(), "/audio") + "/record");
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		// The path is <root>/audio/record/<current millis>, which gives a new file per recording
		// as long as two starts fall in different milliseconds.
		return file.getAbsolutePath() + File.separator
				+ System.currentTimeMillis();
	}

	public void startRecord(@NonNull VoiceRecorder.RecordListener listener) {
		if (recorder == null) {
			recorder = AudioRecorder.getInstance();
		}
		// A second start while recording is ignored, so the first listener and file are kept.
		if (recorder.isRecording()) {
			if (Log.isLoggable(LogTag.AUDIO, Log.INFO)) {
				Log.w(LogTag.AUDIO, "正在录制.. 无需重新开始");
			}
			return;
		}
		recorder.setListener(listener);
		recorder.startRecord(createRecordPath());
		if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
			Log.i(LogTag.AUDIO, "开始录制音频...");
		}
	}

	public void stopRecord(boolean permanent) {
		if (permanent) {
			// With permanent true the listener is detached before stopping, so the recorder no
			// longer holds the caller's listener.
			recorder.setListener(null);
		}
		recorder.stopRecord();
	}

	public void playVoice(@NonNull ChatVoiceBean voiceBean,
			AudioEncoder.EncodingListener listener) {
		AudioPlayer.getInstance().startEncoding(voiceBean.getFilePath(),
				listener);
	}

	/**
	 * 获取音量
	 * 
	 * @return int 音量
	 */
	public int getVolume() {
		if (recorder == null) {
			return 0;
		}
		if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
			Log.i(LogTag.AUDIO, "当前音频音量: " + recorder.getVolume());
		}
		// The recorder is queried again here, so the logged value and the returned value can
		// differ.
		int avolume = recorder.getVolume();
		if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
			Log.d(LogTag.AUDIO, "Volume:" + avolume);
		}
		return avolume;
	}
}

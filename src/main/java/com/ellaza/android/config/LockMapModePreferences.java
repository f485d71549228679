/*
 * Stores a LockMapMode as an integer: 1 is LOCK, 2 is HEAD_UP_2D, and any other value is
 * HEAD_UP_3D. The decoded enum is cached per instance. Callers must use getLockMapMode and
 * setLockMapMode, because the inherited int get and set throw.
 */
package com.ellaza.android.config;

import androidx.annotation.NonNull;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * 锁车方式的等级设置<br>
 * 把数字用一个类封装到内部，外部需要的就是一个 {@link LockMapMode
 * LockMapMode} 枚举类型所以需要做一次转换
 */
public class LockMapModePreferences extends IntPreferences {
	
	// 保存缓存，不用每次都做转换
	private LockMapMode lockMapMode;

	public LockMapModePreferences(SharedPreferencesWrapper preferences,
			String key, int defaultMode) {
		super(preferences, key, defaultMode);
	}

	public final @NonNull LockMapMode getLockMapMode() {
		// The cache is filled on the first read and is not reloaded from storage afterwards.
		if (lockMapMode == null) {
			int mode = super.get();
			switch (mode) {
			case 1:
				lockMapMode = LockMapMode.LOCK;// 锁定
				break;
			case 2:
				lockMapMode = LockMapMode.HEAD_UP_2D;// 车头向上
				break;
			default:
				lockMapMode = LockMapMode.HEAD_UP_3D;// 车头向上
				break;
			}
		}
		return lockMapMode;
	}
	
	public final void setLockMapMode(@NonNull LockMapMode lockMapMode) {
		// Setting the current mode again writes nothing.
		if (getLockMapMode() == lockMapMode) {
			return;
		}
		this.lockMapMode = lockMapMode;
		switch (lockMapMode) {
		case LOCK:
			super.set(1);
			break;
		case HEAD_UP_2D:
			super.set(2);
			break;
		// UNLOCK only logs, then falls through to default and stores 0. A fresh read decodes 0 as
		// HEAD_UP_3D, while this instance's cache keeps UNLOCK.
		case UNLOCK:
			if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
				Log.i(LogTag.LOCK_MAP, "setLockMapMode 设置为 unlock----------");
			}
		default:
			super.set(0);
			break;
		}
	}

	// 不允许调用父类的set
	@Override
	public final void set(int value) {
		throw new RuntimeException("call setMode()");
	}

	@Override
	public final int get() {
		throw new RuntimeException("call getMode()");
	}

}

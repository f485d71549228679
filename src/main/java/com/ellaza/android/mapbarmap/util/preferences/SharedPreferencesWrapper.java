package com.ellaza.android.mapbarmap.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Map;
import java.util.Set;

/**
 * <br>类名：SharedPreferencesWrapper<br>
 * <br>简述：按文件名包装一个 SharedPreferences，配置项（BasePreferences）构造时绑定到它上面。
 * 文件在第一次读写时才打开，所以可以在应用上下文设置之前创建。<br>
 */
public class SharedPreferencesWrapper implements SharedPreferences {
	private final Context context;
	private final String fileName;
	private final int mode;
	private SharedPreferences preferences;

	public SharedPreferencesWrapper(Context context, String fileName, int mode) {
		this.context = context;
		this.fileName = fileName;
		this.mode = mode;
	}

	/**
	 * 配置项构造时调用，子类可以记录配置项。
	 */
	protected void bind(BasePreferences preferences) {
	}

	private synchronized SharedPreferences get() {
		if (preferences == null) {
			Context c = context != null ? context : GlobalUtil.getContext();
			preferences = c.getSharedPreferences(fileName, mode);
		}
		return preferences;
	}

	@Override
	public Map<String, ?> getAll() {
		return get().getAll();
	}

	@Nullable
	@Override
	public String getString(String key, @Nullable String defValue) {
		return get().getString(key, defValue);
	}

	@Nullable
	@Override
	public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
		return get().getStringSet(key, defValues);
	}

	@Override
	public int getInt(String key, int defValue) {
		return get().getInt(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return get().getLong(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return get().getFloat(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return get().getBoolean(key, defValue);
	}

	@Override
	public boolean contains(String key) {
		return get().contains(key);
	}

	@Override
	public Editor edit() {
		return get().edit();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		get().registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		get().unregisterOnSharedPreferenceChangeListener(listener);
	}
}

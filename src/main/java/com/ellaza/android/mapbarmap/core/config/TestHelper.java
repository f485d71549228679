package com.ellaza.android.mapbarmap.core.config;

import android.text.TextUtils;

import com.ellaza.android.listener.ExternalConfigProvider;

/**
 * <br>类名：TestHelper<br>
 * <br>简述：测试时替换地址与参数。没有设置配置来源，或来源中没有该项时，不替换。<br>
 */
public class TestHelper {
	/** 积分是否保存到 SD 卡的配置项 */
	static final String KEY_STORE_INTEGRAL_2_SDCARD = "storeIntegral2SDCard";

	private static final TestHelper INSTANCE = new TestHelper();

	private ExternalConfigProvider configProvider;

	private TestHelper() {
	}

	public static TestHelper getInstance() {
		return INSTANCE;
	}

	public void setConfigProvider(ExternalConfigProvider configProvider) {
		this.configProvider = configProvider;
	}

	private String getValue(String key) {
		return configProvider == null ? null : configProvider.getValue(key);
	}

	/**
	 * @return <br>替换地址，没有时返回 null<br>
	 */
	public String getReplaceURL(IEnumType type) {
		return getValue(type.name());
	}

	/**
	 * @return <br>配置的值，没有时返回 defaultValue<br>
	 */
	public String getTestValue(IEnumType type, String defaultValue) {
		String value = getValue(type.name());
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	public boolean isStoreIntegral2SDCard() {
		return "true".equals(getValue(KEY_STORE_INTEGRAL_2_SDCARD));
	}
}

package cn.com.mirarex.android.navidog.weiqian;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * 微迁Json广告配置: the ads of one request, {"ads": [WQADInfo ...]}.
 */
public class WQADConfig {
	private List<WQADInfo> ads;

	public List<WQADInfo> getAds() {
		return ads;
	}

	/** The config in a JSON text; null when the text is no config. */
	public static WQADConfig valueOf(String json) {
		try {
			return new Gson().fromJson(json, WQADConfig.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** A config is of use when it holds at least one ad. */
	public static boolean isUseful(WQADConfig config) {
		return config != null && config.ads != null && !config.ads.isEmpty();
	}
}

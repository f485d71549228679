/*
 * Runs one splash-screen ad cycle. work() checks the network and the SD card, then loads the
 * cached JSON config, which is stored as "versionCode|json". If the config is usable, its ad list
 * goes to WQADMaterialManager; otherwise prepareNext asks for a fresh config. The action decides
 * whether the ads are downloaded (PREPARE) or shown (SHOW and SHOW_OR_PREPARE). prepareNext acts
 * only while the action is SHOW_OR_PREPARE, and it switches the action to PREPARE. show records
 * that an ad appeared and delegates to the doShow hook.
 */
package cn.com.mirarex.android.navidog.weiqian;

import android.text.TextUtils;

import cn.com.mirarex.android.navidog.ad.ContextUtil;
import cn.com.mirarex.android.navidog.utils.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 微迁云平台广告控制器
 */
public class WQADController {

	/**
	 * 微迁广告活动类型
	 */
	public enum WQADType {
		/**
		 * Materials for this type live under the SD card path and are capped at 5. A cap below
		 * Integer.MAX_VALUE is what makes the material manager schedule pruning for a type.
		 */
		SPLASH_SCREENS { // 开屏广告，缓存Json配置文件

			@Override
			public String materialsSavePath() {
				return SdcardExtendUtil.getSdcardMapbarPath() + "/act/splash_screens/";
			}

			@Override
			public int materialMaxSize() {
				return 5;
			}

		};

		/**
		 * 物料保存路径
		 * 
		 */
		public abstract String materialsSavePath();

		/**
		 * 物料保存最大数
		 * 
		 */
		public int materialMaxSize() {
			// Integer.MAX_VALUE means no cap, so the material manager never prunes a type that
			// keeps this default.
			return Integer.MAX_VALUE;
		}

	}

	/**
	 * 微迁广告活动行为
	 */
	public enum WQADAction {
		PREPARE, SHOW, SHOW_OR_PREPARE
	}

	protected WQADType type;
	/**
	 * Mutable: prepareNext changes SHOW_OR_PREPARE to PREPARE, so a second prepareNext on the same
	 * controller does nothing.
	 */
	private WQADAction action;
	private int maxWidth;
	private int maxHeight;

	/**
	 * Set only by disposeWQADConfigFromNetwork and never reset, so every config handled afterwards
	 * is cached too.
	 */
	private boolean configFromNetwork = false;
	private boolean showed = false;
	/**
	 * Insertion-ordered; adding an existing event id replaces its name but keeps its position.
	 */
	private LinkedHashMap<String, String> analysisEvents = new LinkedHashMap<String, String>();

	public WQADController(WQADType t, WQADAction a, int w, int h) {
		type = t;
		action = a;
		maxWidth = w;
		maxHeight = h;
	}

	/**
	 * 离线处理
	 * 
	 */
	public void disposeOffline() {
		// Uses only the cached config; a missing or unusable cache is ignored without further
		// action.
		String loadWQADConfigStr = loadWQADConfig();
		if (!TextUtils.isEmpty(loadWQADConfigStr)) {
			WQADConfig adConfigJson = WQADConfig.valueOf(loadWQADConfigStr); // FIXME 无法检查存储格式不对的情况
			if (WQADConfig.isUseful(adConfigJson)) {
				WQADMaterialManager.getInstance().checkOfflineMaterial(this, adConfigJson.getAds(),
						WQADType.SPLASH_SCREENS.materialsSavePath());
			}
		}
	}

	public void work() {
		// With no network only the splash type is handled. With a network but no SD card, nothing
		// happens at all.
		if (!NetInfoUtil.getInstance().isNetLinked()) { // 断网情况
			if(type == WQADType.SPLASH_SCREENS){ // 仅完成开屏广告
				disposeOffline();
			}
		} else if (SdcardExtendUtil.isExsitsSdcard()) { // 有网情况
			switch (type) {
			case SPLASH_SCREENS: {
				String loadWQADConfigStr = loadWQADConfig();
				// Null means there is no cache or the cache came from another app version.
				// prepareNext then fetches a config, but only under SHOW_OR_PREPARE.
				if (loadWQADConfigStr != null) {
					disposeWQADConfig(loadWQADConfigStr);
				} else {
					prepareNext();
				}
				break;
			}
			}
		}
	}

	private void disposeWQADInfo(List<WQADInfo> wqadInfos) {
		// SHOW and SHOW_OR_PREPARE both show; they differ only in what prepareNext does
		// afterwards.
		switch (action) {
		case PREPARE:
			WQADMaterialManager.getInstance().prepareMaterials(this, wqadInfos, type.materialsSavePath());
			break;
		case SHOW:
			WQADMaterialManager.getInstance().showMaterials(this, wqadInfos, type.materialsSavePath());
			break;
		case SHOW_OR_PREPARE:
			WQADMaterialManager.getInstance().showMaterials(this, wqadInfos, type.materialsSavePath());
			break;
		}
	}

	protected void disposeWQADConfigFromNetwork(String configStr) {
		// The flag is set before parsing so that disposeWQADConfig writes this config to the
		// cache.
		configFromNetwork = true;
		disposeWQADConfig(configStr);
	}

	private void disposeWQADConfig(String configStr) {
		WQADConfig adConfigJson = WQADConfig.valueOf(configStr);
		if (WQADConfig.isUseful(adConfigJson)) { // 配置有效
			// Only configs fetched from the network are saved; a config read from the cache is not
			// written back.
			if (configFromNetwork) { // 内部持久化
				if (WQADType.SPLASH_SCREENS == type) { // 暂时仅缓存开屏广告
					saveWQADConfig(configStr); // 缓存Json配置到本地
				}
			}
			disposeWQADInfo(adConfigJson.getAds());
		} else { // 配置无效，防止执行线程停滞
			// An unusable config still calls prepareNext, so a SHOW_OR_PREPARE cycle goes on to
			// request a new config instead of stopping.
			prepareNext();
		}
	}

	private void requestAdJson() {
		new WQADConfigGetter(this, maxWidth, maxHeight).query();
	}

	private String loadWQADConfig() {
		String adConfigInfo = Utils.getDataFromCache(ContextUtil.getInstance().getContext(), "weiqian",
				"splashScreens.json");
		if (!TextUtils.isEmpty(adConfigInfo)) {
			// The "|" is escaped because split takes a regex. For example, "12|{...}" gives arr[0]
			// "12" and arr[1] "{...}".
			String[] arr = adConfigInfo.split("\\|");
			if (isVersionAndUserTypeMatch(arr[0])) {
				return arr[1]; // TODO 如果传出时存储格式不对，天知道会出现什么情况
			}
		}
		return null;
	}

	private void saveWQADConfig(String configStr) {
		// The version code goes before the separator so that loadWQADConfig can reject configs
		// saved by another app version.
		String versionCode = String.valueOf(ContextUtil.getInstance().getVersionCode());
		// 保存格式：版本号|Json配置
		Utils.saveData2Cache(ContextUtil.getInstance().getContext(), "weiqian", "splashScreens.json", versionCode
				+ "|" + configStr);
	}

	private boolean isVersionAndUserTypeMatch(String _versoncode) {
		String versionCode = String.valueOf(ContextUtil.getInstance().getVersionCode());
		return ("" + versionCode).equals(_versoncode);
	}

	protected void prepareNext() {
		if (WQADAction.SHOW_OR_PREPARE == action) { // 准备并显示才需要执行
			// PREPARE is set before the request, so a config this controller handles later is
			// downloaded rather than shown. The cache is deleted so the config just used is not
			// shown again.
			action = WQADAction.PREPARE;
			// 使用后删除
			Utils.deleteCacheFile(ContextUtil.getInstance().getContext(), "weiqian", "splashScreens.json");
			requestAdJson(); // 请求Json配置
		}
	}

	public void show(String webUri, int width, int height) {
		// Set before delegating, so isShowed turns true as soon as show is called, whatever doShow
		// does.
		showed = true;
		doShow(webUri, width, height);
	}

	/**
	 * Empty hook; subclasses render the ad at webUri with the given size.
	 */
	protected void doShow(String webUri, int adWidth, int adHeight) {

	}

	public WQADType getType() {
		return type;
	}

	public void setType(WQADType type) {
		this.type = type;
	}

	public WQADAction getAction() {
		return action;
	}

	public void setAction(WQADAction action) {
		this.action = action;
	}
	
	public boolean isShowed() {
		return showed;
	}

	@Override
	public String toString() {
		return "WQADController [maxWidth=" + maxWidth + ", maxHeight=" + maxHeight + ", type=" + type + ", action="
				+ action + "]";
	}

	/**
	 * 添加广告统计事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param eventName
	 *            事件名称
	 */
	public void addAnalysisEvent(String eventId, String eventName) {
		analysisEvents.put(eventId, eventName);
	}

}

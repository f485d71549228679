/*
 * Downloads, prunes and shows ad materials through one shared instance. prepareMaterials queues a
 * download-and-unzip task for each ad and a prune task for each capped type. It then blocks until
 * all of them finish and shuts the pool down; the next call creates a new pool. showMaterials
 * shows the first ad that is valid now and fully unzipped, then calls the controller's
 * prepareNext. Each material folder is named savePath + "." + the MD5 of the URL without its
 * query.
 */
package cn.com.mirarex.android.navidog.weiqian;

import com.ellaza.android.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微迁广告物料管理器
 */
public class WQADMaterialManager {

	/**
	 * The holder class is initialised on the first getInstance call, and the JVM's class
	 * initialisation creates the instance only once.
	 */
	private static class Holder {
		private static final WQADMaterialManager INSTANCE = new WQADMaterialManager();
	}

	private ExecutorService threadPool;
	private CompletionService<String> poolManager;

	private WQADMaterialManager() {
		// One thread runs the tasks one at a time in submission order, so downloads finish before
		// pruning starts.
		threadPool = Executors.newSingleThreadExecutor();
		poolManager = new ExecutorCompletionService<String>(threadPool);
	}

	public static WQADMaterialManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 准备物料（下载&解压&清理）
	 * 
	 */
	public void prepareMaterial(WQADController wqadController, WQADInfo info, String savePath) {
		List<WQADInfo> list = new ArrayList<WQADInfo>();
		list.add(info);
		prepareMaterials(wqadController, list, savePath);
	}

	/**
	 * 准备物料（下载&解压&清理）
	 * 
	 */
	public void prepareMaterials(WQADController wqadController, List<WQADInfo> infoJsons, String savePath) {
		// If the directory cannot be made, nothing is submitted and the pool is left as it is.
		if (FileUtils.makeSureDir(new File(savePath))) { // 准备保存路径
			// The previous call shut the pool down at its end, so a new pool and completion
			// service replace it here.
			if (threadPool.isShutdown()) {
				threadPool = Executors.newSingleThreadExecutor();
				poolManager = new ExecutorCompletionService<String>(threadPool);
			}
			// Counts every submitted task so the wait loop below calls take() exactly that many
			// times.
			int count = 0;
			// 开始下载补充物料
			for (WQADInfo json : infoJsons) {
				String url = json.getMaterialDownloadUrl();
				poolManager.submit(new MaterialDownloadAndUnzip(url, getMaterialSavePath(savePath, url)));
				count++;
			}

			// 清除多余物料
			for (WQADController.WQADType type : WQADController.WQADType.values()) {
				// Only SPLASH_SCREENS passes this check, with a cap of 5.
				if (type.materialMaxSize() > 0 && type.materialMaxSize() < Integer.MAX_VALUE) {
					poolManager.submit(new MaterialDelete(type.materialsSavePath(), type.materialMaxSize()));
					count++;
				}
			}

			// 阻塞，等待下载、解压、清理完成
			try {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < count; i++) {
					// take() blocks until the next task finishes. An exception from get ends the
					// wait early, and the pool is still shut down below.
					sb.append(poolManager.take().get()).append(",");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Lets already queued tasks run to the end while refusing new ones.
			threadPool.shutdown();
		}
	}

	/**
	 * 获取最新可用的广告物料展示
	 * 
	 */
	public void showMaterials(WQADController controller, List<WQADInfo> wqadInfos, String savePath) {
		boolean show = false;
		for (WQADInfo adInfo : wqadInfos) {
			if (!adInfo.nowValid()) { // 判断时间有效性
				continue;
			}
			String urlQuery = adInfo.getUrlQuery();
			String materialSavePath = getMaterialSavePath(savePath, adInfo.getMaterialDownloadUrl());
			// The unzipOk marker is written only after unzipping, so folders that are incomplete
			// or still being downloaded are skipped.
			if (isUnzipOk(materialSavePath)) { // 该物料已经下载并解压
				String webUri = "file://" + materialSavePath + File.separator + "index.html?api=1&" + urlQuery;
				int width = adInfo.getWidth(); // 获取显示宽度
				int height = adInfo.getHeight(); // 获取显示高度
				show = true;
				controller.show(webUri, width, height);

				// 记录广告展示
				new TracksSender() {
					@Override
					protected void onComplete() {
						// The next config is requested only after the impression tracking
						// completes, not right after the ad is shown.
						controller.prepareNext(); // 准备下一次广告
					}
				}.send(adInfo);
				// At most one ad is shown per call.
				break; // 广告显示后跳出循环
			}
		}
		if (!show) { // 无广告显示
			controller.prepareNext(); // 准备下一次广告
		}
	}

	/**
	 * 离线状态下，检查离线的物料可用性
	 * 
	 */
	public void checkOfflineMaterial(WQADController controller, List<WQADInfo> wqadInfos, String savePath) {
		// 此处仅取第1个的广告物料
		WQADInfo adInfo = wqadInfos.get(0);
		// Only the first ad in the list is checked.
		String materialSavePath = getMaterialSavePath(savePath, adInfo.getMaterialDownloadUrl());
		if (isUnzipOk(materialSavePath)) { // FIXME 需要校验离线物料可用性
		}
	}

	public static String getMaterialSavePath(String savePath, String url) {
		// The same download URL always maps to the same folder, so a change in the query alone
		// does not cause a new download.
		return savePath + "." + Md5Util.stringMd5(url);
	}

	public static boolean isUnzipOk(String materialSavePath) {
		return new File(materialSavePath, "unzipOk").isFile();
	}

	public static void markUnzipOk(String materialSavePath) {
		try {
			File file = new File(materialSavePath, "unzipOk");
			// Creating the marker repeatedly is harmless; an existing marker is left as it is.
			if (!file.isFile()) {
				file.createNewFile(); // 打上解压标记
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

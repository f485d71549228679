/*
 * Keeps a record of each navigation trip's mileage, credits and claim status, both in an in-memory
 * list and as one JSON file per trip in an integral directory named after the trip's start time.
 * The single instance loads that directory once at construction. Methods that need the list reload
 * it from disk if it is still null. Every add or update changes the list at once and hands the
 * file write to a two-thread pool, so the write finishes after the call returns. Credits come from
 * online activity rules that map a trip's start time to a multiplier on its distance.
 */
package com.ellaza.android.manager.mileage;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.config.OnlineConfig;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * <br>Description: 里程和积分管理类
 */
public class MileageCreditManager {
	
	/**
	 * This value is replaced at once by the static block below, which picks the directory from the
	 * test flag.
	 */
	private static String integralDir = GlobalUtil.getContext().getFilesDir().getAbsolutePath()+ File.separator +"integral" + File.separator;

	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_MEDIUM = 2;
	public static final int PRIORITY_HIGH = 3;
	
	/**
	 * Cached records. It stays null when the disk read fails, and each loading method then retries
	 * the read.
	 */
	private ArrayList<MileageInfo> mileageInfos;
	
	/**
	 * Runs every saveInfo call off the caller's thread. It is created in init before any write can
	 * be queued.
	 */
	private ExecutorService executor;
	
	static{
		// This path is built from the SD card root with no separator in between, so the code
		// expects that root to end with a separator.
		if (TestHelper.getInstance().isStoreIntegral2SDCard()) {
			integralDir = StoragePaths.getSdCardRootPath() + "integral" + File.separator;
		} else {
			integralDir = GlobalUtil.getContext().getFilesDir().getAbsolutePath() + File.separator + "integral" + File.separator;
		}
	}
	/**
	 * 为里程信息集合设置总积分
	 */
	private ArrayList<MileageInfo> assignCredits(final ArrayList<MileageInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			final MileageInfo info = infos.get(i);
			// The distance is divided by 1000 as an int before the multiplier is applied, and the
			// result is truncated. For example, a distance of 2500 becomes 2, and a multiple of
			// 1.5 gives 3 credits.
			info.setCredits((int) calculateCredit(info.getStartTime(), info.getNaviDistance() / 1000));
			// Each record is saved as its own task, so the method returns before any file is
			// written.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						saveInfo(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return infos;
	}
	/**
	 * 清除所有相关里程积分数据
	 */
	public static boolean clearAllData() {
		File file = new File(integralDir);
		boolean isOk = false;
		// A missing directory or an empty one leaves isOk false.
		if (file.exists() && file.isDirectory()) {
			String[] children = file.list();
			for (String child : children) {
				// isOk is overwritten on every pass, so the result reports only the last child
				// deleted.
				isOk = new File(file, child).delete();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> ,删除本地所有数据 isOk=" + isOk);
				}
			}
		}
		// This can construct the singleton, which reads the files just deleted. The cache is
		// cleared afterwards so it matches the empty directory.
		ArrayList<MileageInfo> cached = getInstance().mileageInfos;
		if (cached != null) {
			cached.clear();
		}
		return isOk;
	}
	/**
	 * 删除文件
	 */
	private static boolean deleteFile(String fileName) {
		// Record files are named by the decimal start time, the same name saveInfo writes.
		File file = new File(integralDir,fileName);
		return file.delete();
	}
	/**
	 * 判断是否处于积分活动时间内，如果是则按照活动的积分倍数奖励，如果不是则按照默认的积分倍数
	 */
	public double calculateCredit(long startTime, int naviShowDistance2) {
		ArrayList<CreditRule> rules = (ArrayList<CreditRule>) (ArrayList) OnlineConfig.mileageActivityConfig.get();
		double defaultMultiple = 1;
		for (CreditRule rule : rules) {
			// Both bounds are exclusive, so a start time equal to startTime or endTime does not
			// match the rule. The first rule that matches wins.
			if (startTime > rule.startTime && startTime < rule.endTime) {
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> ,友盟活动配置开始时间 ="+rule.startTime+",友盟活动配置结束时间 ="+rule.endTime+",友盟活动配置倍数 ="+rule.multiple);
				}
				return rule.multiple*naviShowDistance2;
			}
			// The fallback multiple comes from the last rule with a non-zero default. If no rule
			// has one, it stays 1.
			if (rule.defaultMultiple != 0) {
				defaultMultiple = rule.defaultMultiple;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ,友盟活动配置默认倍数 ="+defaultMultiple);
		}
		// For example, with a rule {100, 200, multiple 2, default 1.5} and a distance of 10,
		// startTime 150 gives 20, while startTime 250 gives 15.
		return defaultMultiple*naviShowDistance2;
	}
	/**
	 * 更新信息
	 */
	public void updateInfo(final MileageInfo info)  {
		if (mileageInfos == null) {
			try {
				mileageInfos = readInfosFromDisk();
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> 获取积分数据异常");
				}
				return;
			}
		}
		// Only the first cached record with the same start time takes the new credits and status.
		// Its other fields are kept.
		for (int i = 0; i < mileageInfos.size(); i++) {
			if(mileageInfos.get(i).getStartTime() == info.getStartTime()){
				mileageInfos.get(i).setCredits(info.getCredits());
				mileageInfos.get(i).setStatus(info.getStatus());
				break;
			}
		}
		// The file is written from the given info whether or not a cached record matched, and it
		// replaces any file with that start time.
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					saveInfo(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 移除所有状态为[不可领取]的信息
	 * @throws Exception 
	 */
	public void removeNonClaimable() throws Exception{
		MileageInfo info;
		// The loop walks backwards so that removing index i does not shift the elements still to
		// be checked. The list must already be loaded, because a null cache is not reloaded here.
		for (int i = mileageInfos.size()-1; i >= 0; i--) {
			info = mileageInfos.get(i);
			// 19092001 为可领取状态
			if(info.getStatus()!=19092001){
				mileageInfos.remove(i);
				deleteFile(String.valueOf(info.getStartTime()));
			}
		}
	}
	/**
	 * 获取当前可以领取的积分数量
	 */
	public int countClaimable(){
		if(mileageInfos==null){
			try {
				mileageInfos=readInfosFromDisk();
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> 获取可领取积分数量异常");
				}
				// A failed read is reported as zero claimable.
				return 0;
			}
		}
		int count = 0;
		for (int i = 0; i < mileageInfos.size(); i++) {
			if(mileageInfos.get(i).getStatus()==19092001){
				++ count;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ,可以领取数量 count="+count);
		}
		return count;
	}
	/**
	 * 返回排序后的积分列表
	 */
	public ArrayList<MileageInfo> getSortedInfos() {
		// Returns null until the cache has loaded once. Otherwise it sorts the cached list itself
		// and returns that same object.
		if (mileageInfos == null) {
			return null;
		}
		return sortByStartTime(mileageInfos);
	}
	
	/**和领取积分活动有关的配置项*/
	public static class CreditRule {
		/**开始时间*/
		public long startTime;
		/**结束时间*/
		public long endTime;
		/**匹配开始结束时间的积分倍数*/
		public double multiple;
		/**默认剩余时间积分倍数*/
		public double defaultMultiple;

	}
	/**
	 * 是否存在已领取（非可领取状态）的积分记录
	 */
	public boolean hasPendingCredits() {
		MileageCreditManager creditMgr = MileageCreditManager.getInstance();
		// True when at least one cached record is not claimable. A cache that is null or empty
		// gives false.
		boolean hasAlreadh = creditMgr.getSortedInfos() != null && creditMgr.countClaimable() < creditMgr.getSortedInfos().size();
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> hasAlreadh = "+hasAlreadh);
		}
		return hasAlreadh;
	}
	
	/**
	 * 添加信息
	 */
	public void addInfo(final MileageInfo info) {
		if (mileageInfos == null) {
			try {
				mileageInfos = readInfosFromDisk();
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> 获取积分数据异常");
				}
				return;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 准备写入数据");
		}
		// There is no check for an existing start time, so a repeat adds a second list entry while
		// its file is overwritten.
		mileageInfos.add(info);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					saveInfo(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 初始化
	 */
	private void init() {
		if(executor ==null){
			executor = Executors.newFixedThreadPool(2);
		}
		try {
			if(mileageInfos==null){
				mileageInfos = readInfosFromDisk(); // 读取磁盘缓存数据
			}
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				String string = e.toString();
				Log.d(LogTag.INTEGRAL, " -->> ,获取本地总积分异常 -> ="+string);
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			int size = mileageInfos == null ? 0 : mileageInfos.size();
			Log.d(LogTag.INTEGRAL, " -->> ,里程记录 infos.size()="+size);
		}
		
	}
	/**
	 * 从手机中读取积分数据
	 * @throws Exception
	 */
	private ArrayList<MileageInfo> readInfosFromDisk() throws Exception {
		String content;
		JSONObject object;
		MileageInfo info;
		ArrayList<MileageInfo> infos = new ArrayList<MileageInfo>();

		File dir = new File(integralDir);
		// A missing directory yields an empty list rather than null.
		if (dir.exists()&&dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				content = FileUtils.toString(new File(integralDir,child));
				// One unreadable or malformed file throws and aborts the whole load.
				object = new JSONObject(content);
				info = new MileageInfo();
				// Keys missing from a file leave the MileageInfo defaults in place.
				if (object.has("startTime"))
					info.setStartTime(object.getLong("startTime"));
				if (object.has("endTime"))
					info.setEndTime(object.getLong("endTime"));
				if (object.has("naviDistance"))
					info.setNaviDistance(object.getInt("naviDistance"));
				if (object.has("status"))
					info.setStatus(object.getInt("status"));
				if (object.has("credits"))
					info.setCredits(object.getInt("credits"));
				infos.add(info);
			}
		} else {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> 获取本地积分异常");
			}
		}
		return infos;
	}
	/**
	 * 根据起始时间对里程信息集合进行排序
	 * @return 按起始时间从高到底排序后的集合
	 */
	private ArrayList<MileageInfo> sortByStartTime(ArrayList<MileageInfo> infos) {
		Collections.sort(infos,new Comparator<MileageInfo>() {
			@Override
			public int compare(MileageInfo lhs, MileageInfo rhs) {
				// Sorts newest start time first. The comparator never returns 0, so equal start
				// times come out as 1.
				return lhs.getStartTime() > rhs.getStartTime() ? -1 : 1;
			}
		});
		return infos;
	}
	/**
	 * 将积分信息写入磁盘
	 * @throws Exception 
	 */
	private void saveInfo(MileageInfo info) throws Exception {
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 将积分信息写入磁盘");
		}
		File dir = new File(integralDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
		// The file name is the start time, so two records with the same start time share one file.
		File file = new File(dir,String.valueOf(info.getStartTime()));
		if(!file.exists()){
			file.createNewFile();
		}
		JSONObject object = new JSONObject();
		object.put("naviDistance", info.getNaviDistance());
		object.put("startTime", info.getStartTime());
		object.put("endTime", info.getEndTime());
		object.put("credits", info.getCredits());
		// These five keys must match the ones readInfosFromDisk looks for.
		object.put("status", info.getStatus());
		FileUtils.toFile(object.toString(), file);
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 将积分信息写入磁盘结束");
		}
	}

	private static class SingletonHolder {
		private static final MileageCreditManager INSTANCE = new MileageCreditManager();
	}
	
	public static MileageCreditManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	private MileageCreditManager() {
		// 初始化
		init();
	}

}

package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * CPU利用率工具
 *
 */
public class CpuUtil {

	private static long getAppCpuTime() { // 获取应用占用的CPU时间

		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")),
					1000);
			String load = reader.readLine();
			reader.close();
			cpuInfos = load.split(" ");
		} catch (IOException e) {
			e.printStackTrace();
		}

		long appCpuTime = Long.parseLong(cpuInfos[13])
				+ Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
				+ Long.parseLong(cpuInfos[16]);
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "appCpuTime -->> " + appCpuTime);
		}

		return appCpuTime;
	}

	public static String getCpuPercent() {
		long appCpuTime = getAppCpuTime();
		long totalCpuTime = getTotalCpuTime();
		if (totalCpuTime == 0) {
			return null;
		}
		long result = 100 * appCpuTime / totalCpuTime;
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " result-->> " + result);
		}
		return "" + result + "";
	}

	public static String getCpuPercents() {
		String result = null;
		Process pro = null;
		Runtime r = Runtime.getRuntime();
		String command = "top -n 1";
		try {
			pro = r.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pro == null) {
			return result;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				pro.getInputStream()));
		String line;
		String[] results = new String[0];
		try {
			while ((line = in.readLine()) != null) {
				if (line.trim().length() < 1) {
					continue;
				}
				results = line.split("%");

				sb.append("USER:" + results[0] + "\n");
				if (Log.isLoggable(LogTag.GLOBAL, Log.VERBOSE)) {
					Log.d(LogTag.GLOBAL, " -->> " + sb.toString());
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (results.length > 0) {
			return results[0];
		}
		return result;

	}

	private static long getTotalCpuTime() { // 获取系统总CPU使用时间

		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			cpuInfos = load.split(" ");
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		long totalCpu = Long.parseLong(cpuInfos[2])
				+ Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
				+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
				+ Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);

		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " totalCpu-->> " + totalCpu);
		}

		return totalCpu;
	}
}

/*
 * Downloads an XML plist of server dict entries over HTTP, then pings each host on a background
 * thread and picks the lowest-latency one as the data-flow download host. updateServers starts the
 * request, and its callback hands the body to pingServers. pingServers parses the entries with
 * parseServers, then spawns a thread that runs the system ping command per host and averages the
 * reported times. Every entry starts at defaultCost, so unmeasured hosts rank behind measured
 * ones. Finally the thread either clears or sets DataFlowSettings' flow host, swallowing errors
 * throughout.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.util.Xml;

import com.ellaza.android.bean.Dict;
import com.ellaza.android.config.DataFlowSettings;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.HttpHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * @title 服务器响应测试
 */
public class ServerPingTester {

	public static String		hostName		= "";

	/**
	 * In milliseconds. The cheapest average must lie strictly between 0 and this value to be
	 * adopted as the flow host.
	 */
	private static int			maxCost			= 500;								// 最大耗时
	/**
	 * 1000 ms, assigned to each parsed entry before pinging. Because it exceeds maxCost, a host
	 * without enough replies is never chosen.
	 */
	private static int			defaultCost		= maxCost * 2;

	/**
	 * 
	 * @Description 获取服务器列表
	 */
	public static void updateServers(final Context context) {
		
		// No request is made while offline or when no context was passed.
		if (!NetStatusManager.getInstance().isConnected()) {
			return;
		}
		
		if (context == null) {
			return;
		}

		String serverListUrl = UrlConfig.DATAMOBILE_HOST + "/map/navigation/android/3in1/nbc06/servers.plist"; 
		
		if (StringUtil.isNull(serverListUrl)) {
			return;
		}
		
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		handler.setRequest(serverListUrl, HttpHandler.HttpRequestType.POST);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		// Only a 200 response is parsed. Any exception while parsing or starting the pings is
		// dropped, so the current flow host stays as it was.
		handler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int respCode, String respDesc, byte[] result) {
				if (respCode == 200) {
					try {
						
						pingServers(context, new ByteArrayInputStream(result));
					} catch (Exception e) {
					}
				}
			}
		});
		handler.startRequest();
	}

	/**
	 * 
	 * @Description 更新下载服务器
	 */
	public static void pingServers(Context context, InputStream is) throws Exception {
		if(is == null){
			return;
		}
		
		// 解析
		final ArrayList<Dict> servers = parseServers(is);
		if (servers == null || servers.isEmpty()) {
			return;
		}
		// Connectivity is checked again because this runs in the asynchronous HTTP callback, some
		// time after updateServers.
		if (!NetStatusManager.getInstance().isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {

				// 测试耗时
				for (int i = 0; i < servers.size(); i++) {
					if (servers.get(i) == null || StringUtil.isNull(servers.get(i).getHost()))
						continue;

					Process process = null;
					BufferedReader buf = null;
					try {
						String target = servers.get(i).getHost().replace("http://", "").trim();
						if (target.length() == 0 || target.startsWith("-")) {
							continue;
						}
						// The argument array runs ping directly, without a shell, sending five
						// echo requests.
						String[] command = { "ping", "-c", "5", target };

						process = Runtime.getRuntime().exec(command);
						buf = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

						// read the output from the command
						String strLine;
						double avgTime;
						String str;
						double totalTime = 0;
						int testNumber = 0;
						// The first line is ping's header and is consumed here. Up to five more
						// lines are then scanned for "time=X ms"; for example "time=23.4 ms" adds
						// 23.4.
						strLine = buf.readLine();
						int lineCount = 0;
						while (strLine != null && lineCount < 5) {
							strLine = buf.readLine();
							int index = strLine.indexOf("time=");
							if (index > 0) {
								int msIndex = strLine.indexOf("ms", index);
								if (msIndex > 0) {
									str = strLine.substring(index + "time=".length(), msIndex).trim();
									try {
										totalTime += Double.parseDouble(str);
										testNumber++;
									} catch (Exception e) {
									}
								}
							}
							lineCount++;
						}
						// Needs three to five parsed replies; for instance 20, 30 and 40 average
						// to 30 ms. With fewer replies the cost stays at defaultCost.
						if (testNumber > 2) {// 至少测试三次，才能用平均值为依据
							avgTime = totalTime / testNumber;
							if (servers.get(i) != null) {
								servers.get(i).setCost(avgTime);
							}
						}

					} catch (Exception ex) {
					} finally {
						try {
							if (buf != null) {
								buf.close();
							}
							// The process is destroyed in finally, so a ping still running does
							// not outlive this iteration.
							if (process != null) {
								process.destroy();
							}
						} catch (Throwable e) {

						}
					}

				}

				// Reports every host's cost truncated to int and finds the strictly lowest cost.
				// On ties the earliest entry is kept.
				try {
					if (servers != null && !servers.isEmpty()) {
						double cost = servers.get(0).getCost();
						int index = 0;

						PingTimeReporter.reportPingTime(servers.get(0).getHost(), (int)servers.get(0).getCost());
						for (int i = 1; i < servers.size(); i++) {
							String host = servers.get(i).getHost();
							double timeCost = servers.get(i).getCost();
							int a = (int) timeCost;
							PingTimeReporter.reportPingTime(host, a);
							if (cost > timeCost) {
								index = i;
								cost = timeCost;
							}
						}

						// 获取耗时最少的服务器
						Dict dict = servers.get(index);
						// A best cost above 500 clears the flow host; for example, when nothing
						// was measured the best is 1000, giving "". At exactly 500 neither branch
						// runs and the host is left unchanged.
						if (dict.getCost() > maxCost) {
							// 延迟过高，清空下载域名
							DataFlowSettings.setFlowHost("");
						}
						
						if (Log.isLoggable(LogTag.DATA , Log.VERBOSE)) {
							Log.d(LogTag.DATA , " 延迟-->> " + dict.getCost());
						}

						// 检查服务器
						if (dict != null && dict.getCost() < maxCost && dict.getCost() > 0) {

							if (Log.isLoggable(LogTag.DATA , Log.VERBOSE)) {
								String host = dict.getHost();
								Log.d(LogTag.DATA , " -->> " + ", 更换下载域名 " + host);
							}

							// The scheme stripped before pinging is added back when storing the
							// host.
							DataFlowSettings.setFlowHost("http://" + dict.getHost());
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	/**
	 * 
	 * @Description 取得所有服务器列表
	 */
	private static ArrayList<Dict> parseServers(InputStream is) throws Exception {

		if (is == null) {
			return null;
		}
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(is, "utf-8");
		ArrayList<Dict> servers = null;
		Dict dict = null;

		// START_DOCUMENT creates the list, and an opening dict tag starts an entry. name, host,
		// downurl and testurl are filled only while an entry is open, and a closing dict tag
		// appends it. Tags outside a dict are ignored.
		for (int type = xmlParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xmlParser.next()) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				servers = new ArrayList<Dict>();
				break;
			case XmlPullParser.START_TAG:
				if ("dict".equals(xmlParser.getName())) {
					dict = new Dict();
					dict.setCost(defaultCost);
				} else if (dict == null) {

				} else if ("name".equals(xmlParser.getName())) {
					dict.setName(xmlParser.nextText());
				} else if ("host".equals(xmlParser.getName())) {
					dict.setHost(xmlParser.nextText());
				} else if ("downurl".equals(xmlParser.getName())) {
					dict.setDownurl(xmlParser.nextText());
				} else if ("testurl".equals(xmlParser.getName())) {
					dict.setTesturl(xmlParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("dict".equals(xmlParser.getName())) {
					if (dict != null) {
						servers.add(dict);
						dict = null;
					}
				}
				break;
			default:
				break;
			}
		}
		return servers;
	}
}

package com.ellaza.android.statistics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local record of the statistics: sessions, pages, events and errors as one JSON line each,
 * kept in memory and appended to a file of the app's files directory on flush and close.
 * Errors are written at once, so a crash does not lose them.
 */
public final class ErrorFileWriter {

	/** How the records are dumped. */
	public enum Mode {
		E_DUM_NORMAL
	}

	private static final String TAG = "MobStat";
	private static final String FILE_NAME = "mobstat_local.txt";

	private static Context appContext;
	/** Whether errors are recorded; stopCatchError turns it off. */
	private static boolean enabled = true;
	private static boolean debug;
	private static long sessionStart;
	private static String page;
	private static long pageStart;
	private static final List<String> pending = new ArrayList<String>();

	public static synchronized void init(Context context, Mode dumpMode) {
		appContext = context.getApplicationContext();
	}

	public static void setDebugEnabled(boolean enable) {
		debug = enable;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/** Opens a session unless one is open. */
	public static synchronized void startSession(Context context) {
		if (sessionStart == 0) {
			sessionStart = System.currentTimeMillis();
			add(record("session_start").toString());
		}
	}

	public static synchronized void startPage(String name) {
		page = name;
		pageStart = System.currentTimeMillis();
	}

	/** Records the page that is open with its duration in ms. */
	public static synchronized void endPage(String name) {
		if (page == null) {
			return;
		}
		JSONObject json = record("page");
		try {
			json.put("name", page);
			json.put("du", System.currentTimeMillis() - pageStart);
		} catch (JSONException e) {
		}
		add(json.toString());
		page = null;
	}

	public static void writeEvent(Context context, String eventId, Map<String, String> params) {
		writeEventCount(context, eventId, params, 0);
	}

	public static synchronized void writeEventCount(Context context, String eventId, Map<String, String> params, int duration) {
		JSONObject json = record("event");
		try {
			json.put("eid", eventId);
			json.put("kv", params == null ? new JSONObject() : new JSONObject(params));
			json.put("du", duration);
		} catch (JSONException e) {
		}
		add(json.toString());
	}

	public static void writeException(Context context, Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		writeError(context, trace.toString());
	}

	public static void writeError(Context context, String content) {
		write(context, content);
	}

	/** Writes an error to the file at once, while errors are recorded. */
	public static synchronized void write(Context context, String content) {
		if (!enabled) {
			return;
		}
		JSONObject json = record("error");
		try {
			json.put("content", content);
		} catch (JSONException e) {
		}
		add(json.toString());
		flush(context);
	}

	public static synchronized void flush(Context context) {
		if (pending.isEmpty()) {
			return;
		}
		Context ctx = appContext != null ? appContext : context;
		if (ctx == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(ctx.getFilesDir(), FILE_NAME), true);
			for (String line : pending) {
				writer.write(line);
				writer.write('\n');
			}
			pending.clear();
		} catch (IOException e) {
			Log.e(TAG, "flush", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Ends the open session and writes everything out. */
	public static synchronized void close(Context context) {
		if (sessionStart != 0) {
			JSONObject json = record("session_end");
			try {
				json.put("du", System.currentTimeMillis() - sessionStart);
			} catch (JSONException e) {
			}
			add(json.toString());
			sessionStart = 0;
		}
		flush(context);
	}

	private static JSONObject record(String type) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
		}
		return json;
	}

	private static void add(String line) {
		if (debug) {
			Log.d(TAG, line);
		}
		pending.add(line);
	}
}

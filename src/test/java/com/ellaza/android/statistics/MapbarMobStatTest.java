package com.ellaza.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.statistics.api.MapbarStatistic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapbarMobStatTest {

	@Test
	public void eventIsStoredAndUploadedToTheHost() throws Exception {
		BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		NanoHTTPD server = logServer(requests, 0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			MapbarMobStat.setServerIp("http://localhost:" + server.getListeningPort());
			// Statistics started by an earlier test of this JVM stay started.
			boolean fresh = MapbarStatistic.eventQueue == null;
			// The start task's order: readyToStatistic, then prestrain.
			MapbarMobStat.readyToStatistic(app);
			MapbarMobStat.prestrain(app);
			MapbarMobStat.onEvent(app, "route_plan", "start");
			waitForRows("route_plan", 1);
			waitForUploadEnd();

			if (fresh) {
				// The timed upload runs 30 s after readyToStatistic.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			} else {
				LogUploader.uploadLogs(app, true);
			}
			String request = awaitRequestWith(requests, "\"eid\":\"route_plan\"");
			assertTrue(request, request.startsWith("/logs/app/user/?type=TYPE&version=VERSION&data_length="));
			assertTrue(request, request.contains("\"lab\":\"start\""));
			assertTrue(request, request.contains("\"header\":{"));
			// Answer code 0: the uploaded rows are deleted.
			waitForRows("route_plan", 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void rowsStayWhenTheHostAnswersAnError() throws Exception {
		BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		NanoHTTPD server = logServer(requests, 1);
		try {
			Application app = RuntimeEnvironment.getApplication();
			MapbarMobStat.setServerIp("http://localhost:" + server.getListeningPort());
			MapbarMobStat.readyToStatistic(app);
			MapbarMobStat.onEvent(app, "kept_event", "x");
			waitForRows("kept_event", 1);
			waitForUploadEnd();

			LogUploader.uploadLogs(app, true);
			awaitRequestWith(requests, "\"eid\":\"kept_event\"");
			waitForUploadEnd();
			waitForRows("kept_event", 1);
		} finally {
			server.stop();
		}
	}

	@Test
	public void onWifiAnEventUploadWaitsTenMinutesAfterTheLastUpload() throws Exception {
		BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		NanoHTTPD server = logServer(requests, 1);
		try {
			Application app = RuntimeEnvironment.getApplication();
			MapbarMobStat.setServerIp("http://localhost:" + server.getListeningPort());
			MapbarMobStat.readyToStatistic(app);
			MapbarMobStat.onEvent(app, "policy_event", "x");
			waitForRows("policy_event", 1);
			waitForUploadEnd();
			requests.clear();
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

			StatisticsHelper.getPreferences(app).edit().putLong("lastUploadTime", System.currentTimeMillis()).commit();
			LogUploader.uploadLogs(app, false);
			assertEquals(null, requests.poll(2, TimeUnit.SECONDS));

			StatisticsHelper.getPreferences(app).edit()
					.putLong("lastUploadTime", System.currentTimeMillis() - 601000L).commit();
			LogUploader.uploadLogs(app, false);
			awaitRequestWith(requests, "\"eid\":\"policy_event\"");
			waitForUploadEnd();
		} finally {
			server.stop();
		}
	}

	@Test
	public void theFirstPageOfASessionGetsItsDuration() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MapbarMobStat.readyToStatistic(app);
		MapbarMobStat.onPageStart(app, "earlier_page");
		MapbarMobStat.onPageEnd(app, "earlier_page");
		// the user comes back 31 s after that page ended: the next page opens a new session
		Field exit = MapbarStatistic.class.getDeclaredField("lastPageExitTime");
		exit.setAccessible(true);
		exit.setLong(null, exit.getLong(null) - 31000L);
		MapbarMobStat.onPageStart(app, "first_page");
		Thread.sleep(50);
		MapbarMobStat.onPageEnd(app, "first_page");

		// the session's terminate record, as the statistics store it once its row is written
		for (int i = 0; i < 200 && json(MapbarStatistic.sessionId, "terminate") == null; i++) {
			Thread.sleep(50);
		}
		MapbarStatistic.flushData(app, true);
		String terminate = json(MapbarStatistic.sessionId, "terminate");
		assertTrue(terminate, terminate.matches(".*\"atvs\":\\[\\{\"first_page\":[1-9][0-9]*\\}\\].*"));
	}

	private static String awaitRequestWith(BlockingQueue<String> requests, String text) throws InterruptedException {
		for (String r = requests.poll(20, TimeUnit.SECONDS); r != null; r = requests.poll(5, TimeUnit.SECONDS)) {
			if (r.contains(text)) {
				return r;
			}
		}
		throw new AssertionError("no upload carried " + text);
	}

	/** Records each upload as "uri?query\nunzipped body" and answers with the given code. */
	private static NanoHTTPD logServer(final BlockingQueue<String> requests, final int code) throws Exception {
		NanoHTTPD server = new NanoHTTPD("localhost", 0) {
			@Override
			public Response serve(IHTTPSession session) {
				try {
					byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
					new DataInputStream(session.getInputStream()).readFully(body);
					requests.add(session.getUri() + "?" + session.getQueryParameterString() + "\n" + gunzip(body));
				} catch (Exception e) {
					requests.add("unreadable " + e);
				}
				return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"code\":" + code + "}");
			}
		};
		server.start();
		return server;
	}

	@Test
	public void updateReplacesTheSessionsRowAndQueryLeavesOutItsOpenTerminate() {
		DatabaseManager.init(RuntimeEnvironment.getApplication());
		StatisticsHelper.insertLog(record("s1", MapbarStatistic.LogType.LAUNCH, "{\"n\":\"launch\"}"));
		StatisticsHelper.insertLog(record("s1", MapbarStatistic.LogType.TERMINATE, "{\"n\":\"old\"}"));
		StatisticsHelper.insertLog(record("s1", MapbarStatistic.LogType.EVENT, "{\"n\":\"event\"}"));
		StatisticsHelper.insertLog(record("s0", MapbarStatistic.LogType.TERMINATE, "{\"n\":\"closed\"}"));
		StatisticsHelper.updateLog(record("s1", MapbarStatistic.LogType.TERMINATE, "{\"n\":\"new\"}"));

		ArrayList<LogRecord> mine = new ArrayList<LogRecord>();
		StringBuilder found = new StringBuilder();
		for (LogRecord r : StatisticsHelper.queryLogs("s1")) {
			if (r.sid.startsWith("s")) {
				mine.add(r);
				found.append(r.eid);
			}
		}
		assertEquals("{\"n\":\"launch\"}{\"n\":\"event\"}{\"n\":\"closed\"}", found.toString());
		assertEquals("{\"n\":\"new\"}", json("s1", "terminate"));

		assertTrue(StatisticsHelper.deleteLogs(mine));
		assertEquals(null, json("s1", "launch"));
		assertEquals("{\"n\":\"new\"}", json("s1", "terminate"));
	}

	@Test
	public void drainedEventsTakeTheHashedSessionAndClosedTerminatesReplaceTheirRow() {
		TerminateLog closed = new TerminateLog();
		closed.sid = "raw";
		closed.closed = true;
		LogRecord terminate = EventConverter.convert(closed, false);
		assertEquals(HashUtil.hash("raw"), terminate.sid);
		assertTrue(terminate.eid.contains(HashUtil.hash("raw")));
		assertEquals(MapbarStatistic.LogType.TERMINATE, terminate.logType);
		assertEquals(1, terminate.acc);

		EventKvRecord kv = new EventKvRecord();
		kv.sid = "hashed";
		LogRecord event = EventConverter.convert(kv, true);
		assertEquals("hashed", event.sid);
		assertEquals(MapbarStatistic.LogType.EVENTKV, event.logType);
		assertEquals(0, event.acc);
	}

	private static LogRecord record(String sid, MapbarStatistic.LogType type, String json) {
		LogRecord r = new LogRecord();
		r.sid = sid;
		r.logType = type;
		r.eid = json;
		return r;
	}

	private static String json(String sid, String type) {
		Cursor c = DatabaseManager.getInstance().database.rawQuery(
				"select json from mapbar_mobstat_log where sid = ? and type = ?", new String[]{sid, type});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Waits up to 10 s until count event rows hold eventId. */
	private static void waitForRows(String eventId, int count) throws InterruptedException {
		int rows = -1;
		for (int i = 0; i < 200 && rows != count; i++) {
			Thread.sleep(50);
			Cursor c = DatabaseManager.getInstance().database.rawQuery(
					"select count(*) from mapbar_mobstat_log where type = 'event' and json like ?",
					new String[]{"%\"" + eventId + "\"%"});
			c.moveToFirst();
			rows = c.getInt(0);
			c.close();
		}
		assertEquals(eventId + " rows", count, rows);
	}

	private static void waitForUploadEnd() throws InterruptedException {
		for (int i = 0; i < 200 && MapbarStatistic.uploading; i++) {
			Thread.sleep(50);
		}
		assertFalse(MapbarStatistic.uploading);
	}

	private static String gunzip(byte[] data) throws Exception {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}

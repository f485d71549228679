package com.ellaza.android.mapbarmap.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogTest {
	private ApplicationInfo info;

	@Before
	public void setUp() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		info = RuntimeEnvironment.getApplication().getApplicationInfo();
	}

	@After
	public void tearDown() {
		LogManager.getInstance().setLogFile(null);
	}

	@Test
	public void releaseBuildLogsOnlyWarningsAndErrors() {
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(Log.isLoggable(LogTag.MAP, Log.DEBUG));
		assertFalse(Log.isLoggable());
		assertTrue(Log.isLoggable(LogTag.MAP, Log.WARN));

		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(Log.isLoggable(LogTag.MAP, Log.VERBOSE));
	}

	@Test
	public void filePrintAppendsLoggableLinesToTheLogFile() throws Exception {
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, "before file", null);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/mapbar.log");
		LogManager.getInstance().setLogFile(file);
		assertTrue(Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG));

		Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, "first", null);
		Log.filePrint(Log.INFO, LogTag.SEND2CAR, "second", new IllegalStateException("boom"));
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, "release debug", null);

		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertFalse(text.contains("before file"));
		assertTrue(text.contains("SEND2CAR: first\n"));
		assertTrue(text.contains("SEND2CAR: second\njava.lang.IllegalStateException: boom"));
		assertFalse(text.contains("release debug"));
	}

	@Test
	public void memoryLogKeepsTheNewestCharacters() {
		MemoryCacheLog log = new MemoryCacheLog(8);
		assertNull(log.toString());
		log.println("abc");
		assertEquals("abc", log.toString());
		log.println("defgh");
		// 10 characters with line breaks do not fit in 8: the oldest are overwritten.
		assertEquals("bc\ndefgh", log.toString());
		assertNull(new MemoryCacheLog(0).toString());
	}
}

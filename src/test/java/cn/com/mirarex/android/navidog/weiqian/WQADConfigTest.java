package cn.com.mirarex.android.navidog.weiqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WQADConfigTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String ad(String startDate, String endDate, String frame) {
		return "{\"url\":\"http://ads.example/m.zip\",\"start_date\":\"" + startDate
				+ "\",\"start_time\":\"00:00:00\",\"end_date\":\"" + endDate
				+ "\",\"end_time\":\"23:59:59\"" + frame + "}";
	}

	/** A config is of use with an ad in it, and an ad shows only inside its dates and hours. */
	@Test
	public void configsAndAdValidity() {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		boolean morning = Integer.parseInt(new SimpleDateFormat("HH").format(new Date())) < 12;
		String otherHour = morning ? "[\"23:00:00\",\"23:59:59\"]" : "[\"00:00:00\",\"00:59:59\"]";
		assertNull(WQADConfig.valueOf("not json"));
		assertFalse(WQADConfig.isUseful(WQADConfig.valueOf("{\"ads\":[]}")));

		WQADConfig config = WQADConfig.valueOf("{\"ads\":[" + ad(today, today, "") + ","
				+ ad("2001-01-01", "2001-01-02", "") + ","
				+ ad(today, today, ",\"time_frame\":[" + otherHour + "]") + ","
				+ ad(today, today, ",\"time_frame\":[" + otherHour + ",[\"00:00:00\",\"23:59:59\"]]") + "]}");
		assertTrue(WQADConfig.isUseful(config));
		assertEquals(4, config.getAds().size());
		assertTrue(config.getAds().get(0).nowValid());
		assertFalse(config.getAds().get(1).nowValid());
		assertFalse(config.getAds().get(2).nowValid());
		assertTrue(config.getAds().get(3).nowValid());
	}

	@Test
	public void oldMaterialsAreDeletedBeyondTheCap() throws Exception {
		File root = folder.getRoot();
		for (int i = 0; i < 4; i++) {
			File dir = new File(root, "m" + i);
			assertTrue(dir.mkdir());
			assertTrue(new File(dir, "index.html").createNewFile());
			dir.setLastModified(1000000L * (i + 1));
		}
		new MaterialDelete(root.getPath(), 2).call();
		assertEquals(2, root.listFiles().length);
		assertTrue(new File(root, "m3").isDirectory());
		assertTrue(new File(root, "m2").isDirectory());
	}
}

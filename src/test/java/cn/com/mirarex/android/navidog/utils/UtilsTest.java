package cn.com.mirarex.android.navidog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.mirarex.api.Const;
import cn.com.mirarex.api.FileClass;

import com.ellaza.android.util.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Const.setAppContext(context);
	}

	/** The contact lists sort, index and filter names by their pinyin. */
	@Test
	public void contactNamesIndexAndFilterByPinyin() {
		String pinyin = Utils.convertToPinYin("张三");
		assertEquals("zhang san", pinyin);
		assertEquals("Z", Utils.getAlpha(pinyin));
		assertEquals("#", Utils.getAlpha(Utils.convertToPinYin("110")));
		assertTrue(Utils.matcher("zs", pinyin));
		assertTrue(Utils.matcher("zhangs", pinyin));
		assertFalse(Utils.matcher("li", pinyin));
	}

	@Test
	public void phoneNumbersAndTimes() {
		assertEquals("tel:01012345678", Utils.getFormatPhoneNumber("tel:010-1234 5678"));
		assertEquals("1小时2分钟", Utils.changeTime(3720));
		assertEquals("5分钟", Utils.changeTime(300));
		assertEquals("59秒", Utils.changeTime(59));
		assertTrue(Utils.parse2Long("08:30:00") < Utils.parse2Long("17:05:00"));
		assertEquals(2160000000L, DateTimeUtil.daysToMillis(25));
	}

	/** The ad config cache keeps "version|json" until it is deleted. */
	@Test
	public void cacheFilesKeepTextUntilDeleted() {
		assertNull(Utils.getDataFromCache(context, "weiqian", "splashScreens.json"));
		assertTrue(Utils.saveData2Cache(context, "weiqian", "splashScreens.json", "12|{}"));
		assertEquals("12|{}", Utils.getDataFromCache(context, "weiqian", "splashScreens.json"));
		assertTrue(Utils.deleteCacheFile(context, "weiqian", "splashScreens.json"));
		assertNull(Utils.getDataFromCache(context, "weiqian", "splashScreens.json"));
	}

	@Test
	public void libraryPathsMapToAppFolders() {
		assertEquals(context.getFilesDir().getPath() + "/avatar.png", FileClass.libToJavaPath("fs0:/avatar.png"));
		assertTrue(FileClass.libToJavaPath("fs1:/tempImage.jpg").endsWith("/tempImage.jpg"));
		assertEquals("/sdcard/a.png", FileClass.libToJavaPath("/sdcard/a.png"));
	}
}

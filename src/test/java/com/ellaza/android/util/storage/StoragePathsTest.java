package com.ellaza.android.util.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoragePathsTest {

	@Test
	public void customDirectoryHoldsTheDataOnlyWhileItExists() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		SdcardUtil.productPath = "/NaviDog/";
		File custom = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom");
		custom.mkdirs();
		StoragePaths.setCustomPath(custom.getAbsolutePath());
		StoragePaths.setDataStorageType(2);

		assertEquals(2, StoragePaths.getStorageType());
		assertEquals(custom.getAbsolutePath() + "/NaviDog/", StoragePaths.getMapbarPath());
		assertEquals(custom.getAbsolutePath() + "/NaviDog/log/", StoragePaths.getLogDir());

		custom.delete();
		// The chosen card is gone: the type reads 4 and the data falls back to the inner card.
		assertEquals(4, StoragePaths.getStorageType());
		assertEquals(StoragePaths.getInnerCardPath(), StoragePaths.getMapbarPath());
	}
}

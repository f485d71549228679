package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.ellaza.android.bean.aoa.AoaCarModel;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarModelManagerTest {

	@After
	public void tearDown() {
		CarModelManager.setAutoSelect(false);
		CarModelManager.setSelectedBrand("");
	}

	@Test
	public void theSelectedBrandDownloadsThroughItsOwnDataStore() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		UserPreferences.setAoaModelInfo("[{\"vehicleBrand\":\"Toyota\",\"vehicleModel\":\"A\",\"url\":\"http://127.0.0.1:1/toyota\"},"
				+ "{\"vehicleBrand\":\"Other\",\"vehicleModel\":\"B\",\"url\":\"http://127.0.0.1:1/other\"}]");
		CarModelManager manager = CarModelManager.getInstance();
		ArrayList<AoaCarModel> models = manager.getCarModels();
		// asked for again, the list handed out before keeps its models
		assertEquals(2, manager.getCarModels().size());
		assertEquals(2, models.size());
		AoaCarModel toyota = manager.findCarModel("Toyota");
		assertEquals("toyotadata/", manager.buildDataDirectory(toyota));

		CarModelManager.setAutoSelect(true);
		CarModelManager.setSelectedBrand("Toyota");
		DatastoreController2 toyotaStore = DatastoreController2.getInstance();
		assertSame(manager.getDownloader(toyota), toyotaStore);
		assertSame(toyotaStore, DatastoreController2.getInstance());
		assertNotSame(toyotaStore, manager.getDownloader(manager.findCarModel("Other")));
	}
}

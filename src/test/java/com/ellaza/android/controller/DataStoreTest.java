package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.mapdal.DatastoreItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The data store as its controllers run it after the program's start: its list, search, a download. */
public class DataStoreTest extends ProgramTest {

	@Test
	public void listSearchAndDownloadACity() throws Exception {
		start();
		DatastoreController2 store = DatastoreController2.getInstance();
		for (int i = 0; i < 50 && store.getMapdataTreeKeys() == null; i++) {
			idle();
		}
		List<String> keys = store.getMapdataTreeKeys();
		assertTrue(String.valueOf(keys), keys.contains("cn/guangdong/shenzhen") && keys.contains("cn/beijing"));
		assertEquals("cn/guangdong/shenzhen", store.getSearchProvinces("深圳").get(0).getProvinceId());

		String key = "cn/guangdong/shenzhen";
		assertFalse(store.getDownloadedKeys() != null && store.getDownloadedKeys().contains(key));
		store.addDownloads(key, "cn/cmr");
		List<Float> progress = new ArrayList<Float>();
		for (int i = 0; i < 300 && !store.hasCmr(); i++) {
			idle();
			LogicDatastoreItem item = store.getItemByKey(key);
			if (item.getState() == EnumDownloadState.FLAG_LOADING) {
				progress.add(item.getDownloadProgress());
			}
		}
		LogicDatastoreItem item = store.getItemByKey(key);
		assertEquals(EnumDownloadType.TYPE_DOWNLOADED, item.getDownloadType());
		assertEquals(EnumDownloadState.FLAG_NONE, item.getState());
		assertTrue(store.getDownloadedKeys().contains(key));
		// the download went through its progress before it was installed
		assertTrue(String.valueOf(progress), progress.size() > 2 && progress.get(0) < progress.get(progress.size() - 1));
		// what the data transport's server and its local store read of the data this device has
		DatastoreManager transport = DatastoreManager.getInstance();
		String local = new String(Files.readAllBytes(new File(transport.getLocalDataJsonPath()).toPath()), "UTF-8");
		assertTrue(local, local.replace("\\/", "/").contains(key));
		transport.init(new byte[0], new byte[0]);
		DatastoreItem guangdong = null;
		for (DatastoreItem installed : transport.getRoot().getSubnodes()) {
			guangdong = "cn/guangdong".equals(installed.id) ? installed : guangdong;
		}
		assertEquals(key, guangdong.getSubnodes()[0].id);
		List<String> voices = new ArrayList<String>();
		for (LogicDatastoreItem voice : DatastoreDialectController.getInstance().getTreeItems()) {
			voices.add(voice.getName());
		}
		assertTrue(String.valueOf(voices), voices.contains("粤语"));
	}
}

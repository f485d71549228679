/*
 * Stores a fetched datastore_eng.json in the alternate config path, replacing any existing file,
 * and then reloads the controller's json data.
 */
package com.ellaza.android.controller;

import com.ellaza.android.aoa.DataStorePaths;
import com.ellaza.android.net.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadEngJsonCallback implements HttpHandler.ResponseListener {
	final DatastoreController2 controller;
	DownloadEngJsonCallback(DatastoreController2 controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(int statusCode, String data, byte[] result) {
		// Other status codes are ignored and trigger no reload.
		if (statusCode == 200) {
			File configFile = new File(DataStorePaths.getAlternateConfigPath("datastore_eng.json"));
			File parent = configFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (configFile.exists()) {
				configFile.delete();
			}
			FileOutputStream fos = null;
			try {
				configFile.createNewFile();
				fos = new FileOutputStream(configFile);
				fos.write(result);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				DataStorePaths.closeQuietly(fos);
				// The reload runs in finally, so it happens even when writing the file failed.
				controller.refreshJsonData();
			}
		}
	}
}

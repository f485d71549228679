/*
 * Persists OTA bookkeeping in private SharedPreferences: the current and previous dex version and
 * an init flag, each in a file named after the version with a key named after the model, and a
 * pending update task in a file named after the package. Each getter rebuilds exactly the file and
 * key names its matching save method writes, so the two must change together. The running flag is
 * not read anywhere but start.
 */
package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ellaza.android.sdkota.model.UpdateTaskModel;

public class PrefsStore {

	private Context context;

	private boolean running;

	/**
	 * The listener argument is accepted but not stored.
	 */
	public PrefsStore(Context context, TaskListener listener) {
		super();
		this.context = context;
	}

	public void start() {
		// A second start while running returns early; only stop clears the flag.
		if (running) {
			return;
		}
		running = true;
	}

	public void stop() {
		running = false;
	}

	/**
	 * Model "m1" and version "2.0" read key DEX_VERSION_KEYm1 from file DEX_VERSION2.0; 0 means
	 * nothing was saved.
	 */
	public final int getDexVersion(String model, String version) {
		int iResult = 0;
		String strKey = "DEX_VERSION_KEY" + model;
		String spName = "DEX_VERSION" + version;
		// Mode 0x0 is Context.MODE_PRIVATE.
		SharedPreferences objSP = this.context.getSharedPreferences(spName,
				0x0);
		iResult = objSP.getInt(strKey, 0);
		Logger2.isDebug();
		return iResult;
	}

	/**
	 * Same lookup in the LAST_DEX_VERSION file, also defaulting to 0.
	 */
	public final int getLastDexVersion(String model, String version) {
		int iResult = 0;
		String strKey = "LAST_DEX_VERSION_KEY" + model;
		String spName = "LAST_DEX_VERSION" + version;
		SharedPreferences objSP = this.context.getSharedPreferences(spName,
				0x0);
		iResult = objSP.getInt(strKey, 0);
		Logger2.isDebug();
		return iResult;
	}

	/**
	 * False when no init result has been saved for this model and version.
	 */
	public final boolean isInitialized(String model, String version) {
		String strKey = "INIT_RESULT" + model;
		String spName = "INIT_STATE" + version;
		SharedPreferences objSP = this.context.getSharedPreferences(spName,
				0x0);
		return objSP.getBoolean(strKey, false);
	}

	public final UpdateTaskModel getUpdateTask(String model,
			String packageName) {
		UpdateTaskModel updateTask = new UpdateTaskModel();

		String updateVersionKey = "UPDATE_VERSION_KEY" + model;
		String updateHasDexKey = "UPDATE_HAS_DEX_KEY" + model;
		String updateHasSoKey = "UPDATE_HAS_SO_KEY" + model;
		String updateHasOtherKey = "UPDATE_HAS_OTHER_KEY" + model;
		String updatePackInfoKey = "UPDATE_PACK_INFO_JSON_KEY" + model;
		String name = "UPDATE_TASK" + packageName;

		SharedPreferences objSP = this.context.getSharedPreferences(name,
				0x0);
		// A version of -1 and a null pack info mean no update task has been saved for this model.
		int updateVersion = objSP.getInt(updateVersionKey, -1);
		boolean updateHasSo = objSP.getBoolean(updateHasSoKey, false);
		boolean updateHasDex = objSP.getBoolean(updateHasDexKey, false);
		boolean updateHasOther = objSP
				.getBoolean(updateHasOtherKey, false);
		String updatePackInfo = objSP.getString(updatePackInfoKey, null);
		Logger2.isDebug();
		updateTask.setModel(model);
		updateTask.setVersion(updateVersion);
		updateTask.setHaveDexFile(updateHasDex);
		updateTask.setHaveSoFile(updateHasSo);
		updateTask.setHaveOtherFile(updateHasOther);
		updateTask.setUpdatePackInfo(updatePackInfo);
		return updateTask;
	}

	public final boolean saveLastDexVersion(String model, String version,
			int dexVersion) {
		String strKey = "LAST_DEX_VERSION_KEY" + model;
		String spName = "LAST_DEX_VERSION" + version;
		SharedPreferences objSP = this.context.getSharedPreferences(spName,
				0x0);
		Editor objEditor = objSP.edit();
		objEditor.putInt(strKey, dexVersion);
		Logger2.isDebug();
		return objEditor.commit();
	}

	/**
	 * Writes all five fields in one commit and returns its result; a null model returns false
	 * without writing anything.
	 */
	public final boolean saveUpdateTask(UpdateTaskModel updateModel,
			String packageName) {
		if (updateModel == null) {
			return false;
		}

		String model = updateModel.getModel();
		int updateVersion = updateModel.getVersion();
		boolean updateHasDex = updateModel.isHaveDexFile();
		boolean updateHasSo = updateModel.isHaveSoFile();
		boolean updateHasOther = updateModel.isHaveOtherFile();
		String updatePackInfo = updateModel.getUpdatePackInfo();

		String updateVersionKey = "UPDATE_VERSION_KEY" + model;
		String updateHasDexKey = "UPDATE_HAS_DEX_KEY" + model;
		String updateHasSoKey = "UPDATE_HAS_SO_KEY" + model;
		String updateHasOtherKey = "UPDATE_HAS_OTHER_KEY" + model;
		String updatePackInfoKey = "UPDATE_PACK_INFO_JSON_KEY" + model;
		String name = "UPDATE_TASK" + packageName;
		SharedPreferences objSP = this.context.getSharedPreferences(name,
				0x0);
		Editor objEditor = objSP.edit();
		objEditor.putInt(updateVersionKey, updateVersion);
		objEditor.putBoolean(updateHasDexKey, updateHasDex);
		objEditor.putBoolean(updateHasSoKey, updateHasSo);
		objEditor.putBoolean(updateHasOtherKey, updateHasOther);
		objEditor.putString(updatePackInfoKey, updatePackInfo);
		return objEditor.commit();
	}

	/**
	 * Stored under the same file and key names isInitialized reads.
	 */
	public final boolean saveInitState(String model, String version,
			boolean result) {
		String strKey = "INIT_RESULT" + model;
		String name = "INIT_STATE" + version;
		SharedPreferences objSP = this.context.getSharedPreferences(name, 0);
		Editor objEditor = objSP.edit();
		objEditor.putBoolean(strKey, result);
		Logger2.isDebug();
		return objEditor.commit();
	}

	/**
	 * Overwrites the value getDexVersion reads; saveLastDexVersion keeps a separate value in its
	 * own file.
	 */
	public final boolean saveDexVersion(String model, String version,
			int newVersion) {
		String updateVersionKey = "DEX_VERSION_KEY" + model;
		String name = "DEX_VERSION" + version;
		SharedPreferences objSP = this.context.getSharedPreferences(name, 0);
		Editor objEditor = objSP.edit();
		objEditor.putInt(updateVersionKey, newVersion);
		Logger2.isDebug();
		return objEditor.commit();
	}

}

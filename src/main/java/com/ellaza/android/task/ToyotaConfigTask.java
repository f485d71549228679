/*
 * Startup step for the AOA vehicle link. When the link check reports open, it stores a connect
 * flag, removes the open flag in the "toyota_config" preferences and seeds a default model list if
 * none is saved. It then initialises both datastore controllers and finishes.
 */
package com.ellaza.android.task;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.aoa.ToyotaAoa;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToyotaConfigTask extends TaskNode {

    private void initToyotaConfig() {
        if (ToyotaAoa.isToyotaOpen()) {
            // These are two separate editor commits, each written asynchronously by
            // SharedPreferences.apply.
            GlobalUtil.getContext().getSharedPreferences("toyota_config", Context.MODE_PRIVATE).edit().putBoolean("is_aoa_toyota_connect", true).apply();
            GlobalUtil.getContext().getSharedPreferences("toyota_config", Context.MODE_PRIVATE).edit().remove("is_aoa_toyota_open").apply();

            // The list is seeded only when nothing is stored, so a saved model list is never
            // overwritten. The stored value is a JSON array holding one object with the brand,
            // model and download URL.
            if (TextUtils.isEmpty(UserPreferences.getAoaModelInfo())) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonObject.put("vehicleBrand", "TOYOTA");
                    jsonObject.put("vehicleModel", "雷凌卡罗拉竖屏");
                    jsonObject.put("url", DatastoreConfig.getDownloadDataUrlForToyota());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserPreferences.setAoaModelInfo(jsonArray.toString());
            }
        }
    }

    @Override
    public void doWork() {
        initToyotaConfig();

        DatastoreController2.getInstance().init(false);

        DatastoreDialectController.getInstance().init();

        finish();
    }
}

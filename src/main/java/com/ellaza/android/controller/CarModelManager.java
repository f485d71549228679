/*
 * Keeps the car models parsed from the JSON array in UserPreferences, one DatastoreController2 per
 * vehicle brand, and static selection flags shared by every caller. The constructor loads the list
 * once, and getCarModels parses it again on each call. getCurrentDownloader looks up the model for
 * the static selected brand and returns that brand's downloader, creating it on first use under a
 * folder named after the lower-cased brand. reset tells every downloader to exit and clears the
 * selected brand and the saved current-model info.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;

import com.ellaza.android.bean.aoa.AoaCarModel;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.util.storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarModelManager {

    /**
     * Static, so shared by all code in the process; an empty selectedBrand means that no brand is
     * chosen.
     */
    private static boolean updating;
    private static String selectedBrand = "";
    private static String selectedModel = "";
    private static boolean autoSelect;
    /**
     * Stays null until a non-empty cached array parses, so getCarModels can return null.
     */
    private ArrayList<AoaCarModel> carModels;
    /**
     * Keyed by vehicle brand; only getOrCreateDownloader adds entries, and nothing in this class
     * removes them.
     */
    private HashMap<String, DatastoreController2> downloaders = new HashMap<>();

    private static final class InstanceHolder {
        private static final CarModelManager instance = new CarModelManager();
    }

    private CarModelManager() {
        loadCarModelsFromCache();
    }

    @androidx.annotation.MainThread
    private void loadCarModelsFromCache() {
        String aoaModelInfo = UserPreferences.getAoaModelInfo();
        try {
            JSONArray jsonArray = new JSONArray(aoaModelInfo);
            if (jsonArray.length() > 0) {
                carModels = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String vehicleBrand = jsonObject.getString("vehicleBrand");
                    String vehicleModel = jsonObject.getString("vehicleModel");
                    String url = jsonObject.getString("url");

                    AoaCarModel carModel = new AoaCarModel();
                    carModel.setVehicleModel(vehicleModel);
                    carModel.setVehicleBrand(vehicleBrand);
                    carModel.setUrl(url);

                    carModels.add(carModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isUpdating() {
        return updating;
    }

    public static void setUpdating(boolean updating) {
        CarModelManager.updating = updating;
    }

    public static String getSelectedBrand() {
        return selectedBrand;
    }

    public static void setSelectedBrand(String selectedBrand) {
        CarModelManager.selectedBrand = selectedBrand;
    }

    public static String getSelectedModel() {
        return selectedModel;
    }

    public static void setSelectedModel(String selectedModel) {
        CarModelManager.selectedModel = selectedModel;
    }

    public static CarModelManager getInstance() {
        return InstanceHolder.instance;
    }


    public static boolean isAutoSelect() {
        return autoSelect;
    }

    public static void setAutoSelect(boolean autoSelect) {
        CarModelManager.autoSelect = autoSelect;
    }

    public void reset() {
        // Each downloader is told to exit but keeps its map entry, so a later getDownloader for
        // that brand returns the same controller; selectedModel and autoSelect are left unchanged.
        if (downloaders.size() > 0) {
            Set<String> strings = downloaders.keySet();
            for (String key : strings) {
                DatastoreController2 downloader = downloaders.get(key);
                downloader.exitDatastore();
            }
        }
        setSelectedBrand("");
        UserPreferences.setAoaCurrentModelInfo("");
    }

    /**
     * 获取车型列表
     */
    public ArrayList<AoaCarModel> getCarModels() {
        // Parses the preference again first, so the result reflects the latest saved JSON; a
        // caller holding an earlier list keeps that older object.
        refreshCarModels();
        return carModels;
    }

    /**
     * 根据品牌找到选中品牌
     */
    public AoaCarModel findCarModel(String vehicleBrand) {
        // Returns the first model whose brand equals the argument exactly, with case mattering, or
        // null when none matches.
        for (AoaCarModel carModel : carModels) {
            if (carModel.getVehicleBrand().equals(vehicleBrand)) {
                return carModel;
            }
        }
        return null;
    }

    /**
     * 获取当前品牌
     */
    @androidx.annotation.MainThread
    protected DatastoreController2 getCurrentDownloader() {
        // A null or empty selection returns null without reading the model list.
        if (TextUtils.isEmpty(selectedBrand)) {
            return null;
        }
        AoaCarModel selectedCarModel = findCarModel(selectedBrand);
        return getDownloader(selectedCarModel);
    }

    public DatastoreController2 getDownloader(AoaCarModel carModel) {
        // One controller per brand: the first request builds and stores it, and later requests for
        // that brand get the stored one even if the model's url has changed.
        DatastoreController2 downloader = downloaders.get(carModel.getVehicleBrand());
        if (downloader == null) {
            downloader = getOrCreateDownloader(carModel);
        }
        return downloader;
    }

    /**
     * 获取数据目录
     */
    public String buildDataDirectory(AoaCarModel selectedCarModel) {
        // For brand "Toyota" this gives "toyotadata/"; a null model gives an empty string.
        if (selectedCarModel != null) {
            String vehicleBrand = selectedCarModel.getVehicleBrand();
            String lowerCase = vehicleBrand.toLowerCase();
            return lowerCase + "data" + "/";
        } else {
            return "";
        }
    }

    private DatastoreController2 getOrCreateDownloader(AoaCarModel carModel) {
        String url;
        // A null or empty model url falls back to the fixed DatastoreConfig download url.
        if (TextUtils.isEmpty(carModel.getUrl())) {
            url = DatastoreConfig.getDownloadDataUrlForToyota();
        } else {
            url = carModel.getUrl();
        }
        // The target directory is the data path, then "/", then buildDataDirectory, for example
        // <dataPath>/toyotadata/. put replaces any entry already stored for the brand.
        DatastoreController2 downloader = new DatastoreController2(url, StoragePaths.getDataPath() + "/" + buildDataDirectory(carModel));
        downloaders.put(carModel.getVehicleBrand(), downloader);
        return downloader;
    }

    /**
     * 暂停所有下载
     */
    public void pauseDownloaders() {
        Set<String> strings = downloaders.keySet();
        for (String string : strings) {
            DatastoreController2 downloader = downloaders.get(string);
            downloader.pauseAllDownloads(false);
        }
    }

    public void refreshCarModels() {
        String aoaModelInfo = UserPreferences.getAoaModelInfo();
        // A missing or empty preference returns early and keeps the current list.
        if(TextUtils.isEmpty(aoaModelInfo)){
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(aoaModelInfo);
            // An empty array also leaves the current list untouched.
            if (jsonArray.length() > 0) {
                if (carModels == null) {
                    carModels = new ArrayList<>(jsonArray.length());
                }
                // The list returned before stays as it is; the temp list takes its place only once
                // every model has parsed, so a parse failure keeps the current models.
                ArrayList<AoaCarModel> temp = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String vehicleBrand = jsonObject.getString("vehicleBrand");
                    String vehicleModel = jsonObject.getString("vehicleModel");
                    String url = jsonObject.getString("url");

                    AoaCarModel carModel = new AoaCarModel();
                    carModel.setVehicleModel(vehicleModel);
                    carModel.setVehicleBrand(vehicleBrand);
                    carModel.setUrl(url);

                    temp.add(carModel);
                }
                carModels = temp;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

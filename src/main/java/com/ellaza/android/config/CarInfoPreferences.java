/*
 * Caches a CarInfo read from a stored JSON string, and through a listener added in the constructor
 * makes sure the holiday car model file is on disk. When the listener fires, it reads
 * OnlineConfig.replaceCarForHoliday and turns off ManagerPreferences.changeCarInPeriod. If the
 * file that CarManager names is missing, it then empties the car directory and starts a download
 * of the car from its URL. Values can only be read this way: turning a CarInfo back into a string
 * throws.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.util.DownloadThread;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.util.CarManager;
import com.ellaza.android.util.CarManager.CarInfo;

import java.io.File;

import org.json.JSONObject;

public class CarInfoPreferences  extends ObjectCachePreferences<CarInfo>{

    public
    CarInfoPreferences(SharedPreferencesWrapper preferences, String key) {
        super(preferences, key);
        // updateListener is declared below, but field initializers run after super returns and
        // before this line, so the listener passed here is not null.
        addListener(updateListener);
    }
    
    private Listener.SuccinctListener updateListener = new Listener.SuccinctListener() {
        
        @Override
        public void onEvent() {
            /*
             * 判断车模文件是否存在，不存在则清空车模目录，下载新的车模。
             */
            CarInfo carInfo = OnlineConfig.replaceCarForHoliday.get();
            if (carInfo != null) {
                ManagerPreferences.changeCarInPeriod.set(false);
                try {
                    File carDir = new File(CarManager.carDir);
                    File f = new File(CarManager.carDir, CarManager.getInstance().getCarFileName());
                    // An existing file skips all the rest, so a download starts only when the
                    // expected file name is absent.
                    if (!f.exists()) {
                        if (!carDir.exists()) {
                            carDir.mkdirs();
                        }
                        // Every file in the car directory is deleted first, so older car models do
                        // not pile up beside the new one.
                        File[] files = carDir.listFiles();
                        for (File file : files) {
                            file.delete();
                        }

                        final DownloadThread dt = new DownloadThread(carInfo.getCarUrl(), f);
                        // Both callbacks are empty, so neither the end of the download nor an
                        // error code is acted on here.
                        dt.setOnDownloadOver(new DownloadThread.OnDownloadOver() {

                            @Override
                            public void onDownloadOver(File file) {
                            }

                            @Override
                            public void onDownloadError(int errorCode) {
                            }
                        });
                        dt.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected CarInfo toObject(String value) {
        CarInfo carInfo = new CarInfo();
        try {
            JSONObject json = new JSONObject(value);
            carInfo.setCarName(json.optString("carName"));
            carInfo.setCarUrl(json.optString("carUrl"));
            // optString gives an empty string for a missing key, and Float.valueOf on it throws;
            // the catch below then leaves beginTime and endTime unset, while name and URL are
            // already filled.
            carInfo.setScaleFactor(Float.valueOf(json.optString("scaleSize")));
            carInfo.setBeginTime(json.optString("beginTime"));
            carInfo.setEndTime(json.optString("endTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This method never returns null: unreadable JSON still yields a CarInfo, possibly with no
        // fields set.
        return carInfo;
    }

    @Override
    protected String toString(CarInfo value) {
        throw new RuntimeException("prohibited");
    }

    @Override
    protected CarInfo buildDefaultObject() {
        return null;
    }
}

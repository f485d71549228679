/*
 * Reads channel settings from assets/wq_config.xml into a DeviceInfo using an XML pull parser. The
 * appkey, vip_as and free_as tags are used only after a deviceinfo start tag, and a later
 * deviceinfo tag starts a fresh object, so the last block wins. Any failure while opening or
 * parsing is logged, and the method returns what was built so far, or null. The stream is closed
 * on every path.
 */
package cn.com.mirarex.android.navidog.weiqian;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class WQConfigUtil {

    private static final String KEYWORD_FILE = "wq_config.xml";

    public static final String DEVICEINFO = "deviceinfo";
    public static final String appKey = "appkey";
    public static final String vipAs = "vip_as";
    public static final String freeAs = "free_as";

    public static DeviceInfo readDeviceInfo(Context mContext) {

        DeviceInfo deviceInfo = null;
        InputStream is = null;
        try {
            is = mContext.getResources().getAssets().open(KEYWORD_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Only tag order is checked, not nesting. A child tag seen before any
                    // deviceinfo tag is ignored.
                    if (DEVICEINFO.equals(parser.getName())) {
                        deviceInfo = new DeviceInfo();
                    } else if (deviceInfo != null) {
                        if (appKey.equals(parser.getName())) {
                            // nextText reads the text up to the matching end tag. If the element
                            // holds child tags it throws, and the catch below ends the parse.
                            deviceInfo.setAppKey(parser.nextText());
                        } else if (vipAs.equals(parser.getName())) {
                            deviceInfo.setVipAs(parser.nextText());
                        } else if (freeAs.equals(parser.getName())) {
                            deviceInfo.setFreeAs(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                // Advancing here covers every event type, including ones the switch ignores. The
                // loop stops at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("SearchUtil", e.toString());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("SearchUtil", e.toString());
                }
            }
        }

        return deviceInfo;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. So "TRUE" gives true,
     * while "yes", "1" and null all give false.
     */
    public static final boolean String2Boolean(String value) {

        boolean bValue = true;
        try {
            bValue = Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bValue;
    }

    /***
     * 多渠道配置实体
     */
    public static class DeviceInfo {

        /**
         * The three fields stay null if the file lacks their tags.
         */
        private String appKey;

        private String vipAs;

        private String freeAs;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getVipAs() {
            return vipAs;
        }

        public void setVipAs(String vipAs) {
            this.vipAs = vipAs;
        }

        public String getFreeAs() {
            return freeAs;
        }

        public void setFreeAs(String freeAs) {
            this.freeAs = freeAs;
        }

        @Override
        public String toString() {
            return "DeviceInfo [appKey=" + appKey + ", vipAs=" + vipAs
                    + ", freeAs=" + freeAs + "]";
        }

    }
}

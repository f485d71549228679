/*
 * Constants that tie callers to the provider: the authority and collection URI the matcher routes,
 * the car table's column names, and the MIME strings. CONTENT_URI's last path segment must stay
 * equal to the matcher's path, or every call through it fails to match.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用户车辆
 *
 */
public class UserCarProviderConfigs {
    public static final String AUTHORITY = "cn.com.mirarex.android.navidog.mapbarmap.db.UserCarProvider";
    public static final Uri    CONTENT_URI  = Uri
    .parse("content://" + AUTHORITY + "/" + "usercar");

    /**
     * These names serve both as ContentValues keys and as cursor column lookups in the utility
     * class.
     */
    public static class UserCar implements BaseColumns {
        public static final String CAR_PIC        = "carpic";
        public static final String CAR_PLATE_NUM  = "carplatenum";
        public static final String CAR_ORIGINAL   = "caroriginal";
        public static final String COMMON_CAR     = "commoncar";
        public static final String CAR_TYPE       = "cartype";
        public static final String CAR_DYNAMIC_TYPE = "cardynamictype";

        public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;

        public static final String CONTENT_ITEM_TYPE  = "vnd.android.cursor.item/"
            + "vnd.mapbar.android.usercaritem";

        public static final String CONTENT_ITEMS_TYPE  = "vnd.android.cursor.dir/"
            + "vnd.mapbar.android.usercaritems";
    }

}

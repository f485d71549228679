/*
 * Holds one permission name as a constant string in a nested class.
 */
package com.ellaza.android.mapbarmap;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "cn.com.mirarex.android.navidog.permission.MIPUSH_RECEIVE";
    }
}

/*
 * Holds the permission strings for shortcut installation and launcher-settings access as
 * constants, so code can refer to them by field name instead of repeating the literal text.
 */
package cn.com.mirarex.android.navidog;

public final class Manifest {
    public static final class permission {
        public static final String INSTALL_SHORTCUT="com.android.launcher.permission.INSTALL_SHORTCUT";
        public static final String READ_SETTINGS="mobi.intuitit.android.p.launcher.permission.READ_SETTINGS";
        public static final String UNINSTALL_SHORTCUT="com.android.launcher.permission.UNINSTALL_SHORTCUT";
        public static final String WRITE_SETTINGS="mobi.intuitit.android.p.launcher.permission.WRITE_SETTINGS";
    }
}

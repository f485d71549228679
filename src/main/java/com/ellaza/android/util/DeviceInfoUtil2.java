/*
 * Gathers static helpers for app version and manifest metadata, device identity, text, time,
 * distance and speed formatting, and zip and cache-file I/O. Device identity keeps shared static
 * state. loadDeviceId reads the IMEI once into rawDeviceId and deviceIdCache. loadMacAddress
 * either restores a MAC from AppPreferences or reads it over Wi-Fi and stores it through
 * saveMacAddress, which sets macLoaded. getDeviceId returns the IMEI when there is one and
 * otherwise the loaded MAC, so on devices without an IMEI a MAC load must come first.
 * checkAndUpdateVersion compares the current version with a file in the cache directory and sets
 * the flag that isVersionChanged reports.
 */
package com.ellaza.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 设备信息。
 */
public class DeviceInfoUtil2 {
    /**
     * Lowercase hex digits indexed by nibble value 0–15, used by toHexString.
     */
    public static char[]         HEX_DIGITS                = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'                 };
    private static final String  MAC_KEY                   = "android_mac";
    public static long           lastUpdateTime            = 0;
    public static long           lastCheckTime             = 0;
    /**
     * IMEI after StringUtil.splitSpecialString, filled lazily by loadDeviceId; stays null when the
     * telephony call throws.
     */
    private static String        deviceIdCache;
    /**
     * Nothing in this class assigns this, so it stays true and getDeviceId always tries the IMEI
     * before the MAC.
     */
    private static boolean       preferImei                = true;
    /**
     * MAC held in memory after a cache or Wi-Fi load or saveMacAddress; read only when macLoaded
     * is true.
     */
    private static String        macAddress;
    private static boolean       macLoaded                 = false;
    /**
     * True when the last successful loadMacAddress took the MAC from preferences, false when it
     * was read from Wi-Fi; reported by isMacFromCache.
     */
    private static boolean       macCached                 = false;
    /**
     * Set after the first loadDeviceId attempt even when it failed, so telephony is queried at
     * most once per process.
     */
    private static boolean       imeiLoaded                = false;
    /**
     * Unprocessed value from TelephonyManager.getDeviceId, returned by getRawDeviceId.
     */
    private static String        rawDeviceId;
    /**
     * Starts true, so a first run with no stored version file counts as changed and writes the
     * file.
     */
    private static boolean       versionChanged            = true;
    /**
     * Twelve hex characters, six bytes with separators removed; the length normalizeMac pads or
     * cuts to.
     */
    private static int           MAC_LENGTH                = 12;

    public static final int      CODE_NEG_1                = -1;
    public static final int      CODE_NEG_2                = -2;
    public static final int      CODE_1                    = 1;
    public static final int      CODE_11                   = 11;
    public static final int      CODE_2                    = 2;
    public static final int      CODE_22                   = 22;
    public static final int      CODE_3                    = 3;
    public static final int      CODE_33                   = 33;
    public static final int      CODE_4                    = 4;
    public static final int      CODE_44                   = 44;
    public static final int      CODE_5                    = 5;
    public static final int      CODE_55                   = 55;
    public static final int      CODE_6                    = 6;
    public static final int      CODE_66                   = 66;
    
    /**
     * Copy buffer size for zipping and unzipping; a fresh buffer of this size is allocated for
     * every entry or file.
     */
    private static final int     BUFFER_SIZE               = 1048576;                 // 1M
    /**
     * Maps ten letters to the digits 0–9 for parseEncodedNumber; DECODE_MAP below holds the
     * reverse pairs.
     */
    private static Hashtable<String, String> ENCODE_MAP    = new Hashtable<String, String>();
    private static Hashtable<String, String> DECODE_MAP    = new Hashtable<String, String>();
    static {
        ENCODE_MAP.put("a", "0");
        ENCODE_MAP.put("b", "1");
        ENCODE_MAP.put("e", "2");
        ENCODE_MAP.put("f", "3");
        ENCODE_MAP.put("n", "4");
        ENCODE_MAP.put("m", "5");
        ENCODE_MAP.put("k", "6");
        ENCODE_MAP.put("l", "7");
        ENCODE_MAP.put("g", "8");
        ENCODE_MAP.put("h", "9");

        DECODE_MAP.put("0", "a");
        DECODE_MAP.put("1", "b");
        DECODE_MAP.put("2", "e");
        DECODE_MAP.put("3", "f");
        DECODE_MAP.put("4", "n");
        DECODE_MAP.put("5", "m");
        DECODE_MAP.put("6", "k");
        DECODE_MAP.put("7", "l");
        DECODE_MAP.put("8", "g");
        DECODE_MAP.put("9", "h");
    }

    /**
     * Returns versionCode as text, or "" when the package lookup throws.
     */
    public static String getVersionCodeString(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode + "";
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns versionName, or "" when it is null, empty or the lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            if (version != null && version.length() > 0) {
                return version;
            }
            return "";
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Only lengths 7 and 11 reach a pattern. With matches() a 7-character input is a three-digit
     * prefix plus exactly four digits, e.g. "1381234" gives true; for 11 characters the {4,8}
     * range leaves exactly eight digits after the prefix. A null phone throws at length().
     */
    public static final boolean isChinaMobileNumber(String phone) {
        int len = phone.length();
        if (len == 7) {
            return regexMatch("^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4}$", phone);
        }
        if (len == 8) {
            return false;
        }
        if (len == 11) {
            return regexMatch("^(13[0-9]|15[0-9]|18[7|8|9|6|5])\\d{4,8}$", phone);

        }
        return false;
    }

    /**
     * Compiles the pattern on every call; matches() requires the whole input to fit, not just a
     * part of it.
     */
    private static final boolean regexMatch(String pattern, String input) {
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(input);
        boolean isMatch = matcher.matches();
        return isMatch;
    }
    /**
     * Shifts by 90 degrees before bucketing: 45 becomes 135, and 13.5 rounds to index 14.
     */
    public static int getRotatedDirectionIndex(int direction) {
        return getDirectionIndex(90 + direction);
    }

    /**
     * Reflects about 90 degrees: 120 becomes -30, which wraps to 330 and gives index 33.
     */
    public static int getMirroredDirectionIndex(int direction) {
        return getDirectionIndex(90 - direction);
    }

    /**
     * Buckets an angle into 36 ten-degree steps 0–35. Only one wrap is applied, so input must lie
     * in -360..719. Example: 355 gives 35.5, which rounds to 36 and is folded to 0; -5 wraps to
     * 355 and also gives 0.
     */
    public static int getDirectionIndex(int direction) {
        int angleOver360 = (direction < 0) ? (direction + 360) : direction;
        int angle = ((angleOver360 >= 360) ? (angleOver360 - 360) : angleOver360);
        int dir = (int) Math.round(angle / 10.0);
        return (dir == 36) ? 0 : dir;
    }

    /**
     * Maps each character through ENCODE_MAP and parses the joined digits, e.g. "bea" becomes
     * "120" and then 120. A character missing from the map appends "null", and that, or an empty
     * code, makes Integer.parseInt throw NumberFormatException.
     */
    public static int parseEncodedNumber(String code) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < code.length(); i++) {
            String s = String.valueOf(code.charAt(i));
            String t = ENCODE_MAP.get(s);
            sb.append(t);
        }
        return Integer.parseInt(sb.toString());
    }

    /**
     * Null or empty input gives ""; otherwise only the first character is upper-cased.
     */
    private static final String capitalize(String s) {
        if (s == null || s.length() < 1) {
            return "";
        }
        return (s.substring(0, 1).toUpperCase() + s.substring(1));
    }

    /**
     * Removes the suffix repeatedly through recursion, e.g. "a.txt.txt" with ".txt" gives "a". The
     * suffix must be non-empty: an empty suffix always matches and the recursion never ends.
     */
    public static String stripSuffix(String s, String suffix) {
        if (!s.endsWith(suffix)) {
            return s;
        }
        return stripSuffix(s.substring(0, s.length() - suffix.length()), suffix);
    }

    /**
     * True only for a trimmed length of 4–16 made up solely of digits, commas and '+', e.g.
     * "+86,1234".
     */
    public static boolean isPhoneLike(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        if (str.trim().length() > 16 || str.trim().length() < 4) {
            return false;
        }
        str = str.toLowerCase().trim();
        boolean b = true;
        for (int i = 0; i < str.length(); i++) {
            if ("0123456789,+".indexOf(str.charAt(i)) == -1) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Same character test as isPhoneLike but with no length limit; null or blank gives false.
     */
    public static boolean isNumericText(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        }

        str = str.toLowerCase().trim();
        boolean b = true;
        for (int i = 0; i < str.length(); i++) {
            if ("0123456789,+".indexOf(str.charAt(i)) == -1) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Keeps only digits and '+', dropping commas, spaces and dashes: "138-1234 5678" gives
     * "13812345678". Null or blank input gives null, not "".
     */
    public static String extractPhoneDigits(String s) {
        if (s == null || "".equals(s.trim())) {
            return null;
        }

        s = s.toLowerCase().trim();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ("0123456789+".indexOf(c) != -1) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * The current version is the version name joined to the SVN_VERSION metadata int, e.g. "2.1.0"
     * and 1234 give "2.1.01234". A missing key adds "0" and a missing metadata bundle adds "null".
     * When no file exists the flag keeps its previous value, and the file is rewritten only while
     * the flag is true.
     */
    public static void checkAndUpdateVersion(Context context) {
        String curVersion = getVersionName(context) + getMetaDataIntString(context, "SVN_VERSION");
        String oldVersion = readCachedText(context, "store", "version.txt");

        if (oldVersion != null) {
            versionChanged = !(curVersion.equals(oldVersion));
        }
        if (versionChanged) {
            writeCachedText(context, "store", "version.txt", curVersion);
        }
    }

    /**
     * The context is ignored; the flag reflects the last checkAndUpdateVersion and is true before
     * any check.
     */
    public static boolean isVersionChanged(Context context) {
        return versionChanged;
    }

    /**
     * The literal text "null" is also treated as empty; string concatenation of a null produces
     * that text.
     */
    public static String nullToEmpty(String s) {
        return (s == null || "null".equals(s)) ? "" : s;
    }

    public static boolean isNotBlank(String str) {
        return str == null ? false : (!"".equals(str.trim()));
    }

    /**
     * Any n below 10, negatives included, gets a leading zero: 7 gives "07" and -5 gives "0-5".
     */
    public static String twoDigits(int n) {
        if (n < 10) {
            return "0" + n;
        } else {
            return "" + n;
        }
    }

    /**
     * XX:XX:XX形式的时分秒信息
     * 
     * @param sec 时长，单位：秒
     * @return XX:XX:XX形式的时长
     */
    public static String formatDuration(int sec) {
        // A negative duration is formatted by its magnitude.
        if (sec < 0) {
            sec = Math.abs(sec);
        }
        StringBuffer sb = new StringBuffer();

        // Hours are not wrapped at 24. For 3725 s: hour 1 gives "01:", minutes (3725 % 3600) / 60
        // = 2 give "02", seconds 5 give "05", so the result is "01:02:05"; zero hours still print
        // "00:".
        int hour = sec / (60 * 60);

        if (hour == 0) {
            sb.append("00:");
        }

        if (hour > 0) {
            sb.append(twoDigits(hour) + ":");
        }

        int min = (sec % (60 * 60)) / 60;
        sb.append(twoDigits(min));

        int s = sec % 60;
        sb.append(":" + twoDigits(s));

        return sb.toString();
    }

    /**
     * xx小时xx分钟格式的时分信息
     * 
     * @param sec 时长，单位：秒
     * @return xx小时xx分钟格式的时分信息
     */
    public static String formatDurationCn(int sec) {
        // Hours appear only when non-zero and seconds are dropped: 3725 gives "1小时2分钟", and 59
        // gives "0分钟".
        if (sec < 0) {
            sec = Math.abs(sec);
        }
        StringBuffer sb = new StringBuffer();

        int hour = sec / (60 * 60);

        if (hour == 0) {
            sb.append("");
        }

        if (hour > 0) {
            sb.append(hour + "小时");
        }

        int min = (sec % (60 * 60)) / 60;
        sb.append(min + "分钟");

        return sb.toString();
    }

    public static String formatDistance(float distance) {
        // Values below 1 are scaled by 1000 and truncated, e.g. 0.4567 gives "456".
        if (distance < 1.0) {
            return (int) (distance * 1000) + "";
        } else {
            BigDecimal bigD = new BigDecimal(String.valueOf(distance));
            // One decimal place, then the first ".0" is removed, so 2.04 formats to "2.0" and
            // returns "2", while 3.25 keeps its decimal.
            String s = new DecimalFormat("0.0").format(distance);
            return s.replace(".0", "");
        }
    }

    /**
     * Same rules as formatDistance for a boxed Double; a null argument throws when it is unboxed
     * for the comparison.
     */
    public static String formatDistanceDouble(Double distance) {
        if (distance < 1.0) {
            return (int) (distance * 1000) + "";
        } else {
            BigDecimal bigD = new BigDecimal(String.valueOf(distance));
            String s = new DecimalFormat("0.0").format(distance);
            return s.replace(".0", "");
        }
    }

    public static final String getQueryParamQ(String queryStr) {
        if (queryStr == null || queryStr.length() == 0) {
            return null;
        }

        // A string without any '&' gives null even if it holds q, so "q=map" alone gives null
        // while "a=1&q=map" gives "map".
        if (queryStr.indexOf("&") == -1) {
            return null;
        }

        // The first "q=" anywhere is taken, including one that ends a longer name such as "faq=".
        // The value runs to the next '&', or to the end when q is the last parameter.
        if (queryStr != null && queryStr.contains("q=")) {
            int l = queryStr.indexOf("q=");
            queryStr = queryStr.substring(l + 2);
            int end = queryStr.indexOf('&');
            return end == -1 ? queryStr : queryStr.substring(0, end);
        }
        return null;
    }

    /**
     * Returns the text after the first '=' of the last '&' segment: "a=1&b=2" gives "2". A segment
     * with no '=' is returned whole because indexOf gives -1, and "&" alone splits to an empty
     * array and gives null.
     */
    public static final String getLastParamValue(String queryStr) {
        if (queryStr == null || queryStr.length() == 0) {
            return null;
        }
        String[] params = queryStr.split("&");
        if (params == null || params.length == 0) {
            return null;
        }
        int len = params.length;
        queryStr = params[len - 1];
        int index = queryStr.indexOf('=');
        return queryStr.substring(index + 1);
    }

    /**
     * 取文件名中最后一个"."之后的扩展名，没有扩展名时原样返回
     */
    public static String getFileExtension(String fileName) {
        // "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc"; no dot or a trailing dot returns the
        // name unchanged, and null returns null.
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            if (dot > -1 && dot < fileName.length() - 1) {
                fileName = fileName.substring(dot + 1);
            }
        }
        return fileName;
    }

    /**
     * 解压缩一个文件
     * 
     * @param zipFile 压缩文件
     * @param folderPath 解压缩的目标目录
     * @throws IOException 当无法打开压缩文件时抛出
     */
    public static void unzipFile(File zipFile, String folderPath) throws IOException {
        // Each entry is written to folderPath joined with the entry name. Parent directories are
        // not created here, so an entry whose folder does not exist yet fails to open and is
        // skipped by the catch below. Only opening the archive throws to the caller.
        ZipFile zfile = new ZipFile(zipFile);
        try {
        Enumeration<? extends ZipEntry> zList = zfile.entries();
        ZipEntry ze = null;

        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            InputStream in = null;
            OutputStream out = null;
            try {
                String outPath = folderPath + File.separator + ze.getName();
                // 跳过会写到目标目录之外的条目
                if (!new File(outPath).getCanonicalPath().startsWith(
                        new File(folderPath).getCanonicalPath() + File.separator)) {
                    continue;
                }
                in = zfile.getInputStream(ze);
                out = new FileOutputStream(outPath);

                // A new 1 MiB buffer is allocated for each entry.
                byte[] bytes = new byte[BUFFER_SIZE];
                int len = 0;
                while ((len = in.read(bytes)) > 0) {
                    out.write(bytes, 0, len);
                }
            } catch (IOException e) {
                // 单个条目解压失败时跳过，继续下一个
            } finally {
                IOUtils.flush(out);
                IOUtils.closeStream(in);
                IOUtils.closeStream(out);
            }
        }
        } finally {
            // Closes the archive even if enumerating the entries throws.
            zfile.close();
        }
    }

    /**
     * Formats the current time in the device's default time zone with a 24-hour clock.
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置时间格式
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String timeStr = df.format(curDate);
        return timeStr;
    }

    /**
     * True only when the parsed time is strictly after now; text that does not match "yyyy-MM-dd
     * HH:mm:ss" gives false.
     */
    public static boolean isFutureTime(String inputTime) {

        final DateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date myDate;
        try {
            myDate = myFmt.parse(inputTime);
            Date now = new Date();
            if (now.getTime() < myDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both bounds are exclusive, and a parse failure of either bound gives false.
     */
    public static boolean isNowBetween(String startTime, String endTime) {

        final DateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate;
        Date endDate;
        try {
            startDate = myFmt.parse(startTime);
            endDate = myFmt.parse(endTime);
            
            Date now = new Date();
            if (now.getTime() > startDate.getTime() && now.getTime() < endDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The calendar holds the same instant but reports its fields in UTC, unlike getLocalCalendar,
     * which uses the default zone.
     */
    public static Calendar getUtcCalendar(long time) {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.setTime(new Date(time));
        return utcCal;
    }

    public static Calendar getLocalCalendar(long time) {
        Calendar localCal = Calendar.getInstance(TimeZone.getDefault());
        localCal.setTime(new Date(time));
        return localCal;
    }

    /**
     * Builds "HH:mm" on a 24-hour clock in the default zone, padding single digits: 9 h 5 min
     * gives "09:05".
     */
    public static String formatTimeHourMinute(long time) {
        StringBuffer sb = new StringBuffer();
        Calendar localCalendar = getLocalCalendar(time);

        int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");

        int minute = localCalendar.get(Calendar.MINUTE);
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
        } else {
            sb.append(minute);
        }

        return sb.toString();
    }

    public static String formatSpeed(int speed) {
        // Multiplying by 3600/1000 converts metres per second to km/h and rounds: 10 gives
        // "36km/h".
        int m = (int) Math.round((double) speed * 3600.0 / 1000);
        return m + "km/h";
    }

    public static String formatSpeedFloat(float speed) {
        // Float version of the same conversion: 2.5 gives 9.0, which rounds to 9.
        int m = Math.round(speed * 3600 / 1000);
        return m + "km/h";
    }

    /**
     * Drops every non-digit before parsing, so "12a3" gives 123 and "-5" gives 5. No digits, a
     * null string or a value too large for long all return 0.
     */
    public static long parseDigitsToLong(String s) {
        try {
            return Long.parseLong(s.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getViewIdWithVersion(View view, Context context) {
        // Joins the int id and the version name as text, e.g. id 5 and "1.2" give "51.2".
        return view.getId() + getVersionName(context);
    }

    private static void addFileToZip(File file, ZipOutputStream zipStream, String basePath)
            throws IOException {
        int BUFFER = BUFFER_SIZE;
        // Entry paths are built recursively from the parent's path and File.separator; top-level
        // items get their bare name.
        String path = basePath + (basePath.trim().length() == 0 ? "" : File.separator)
                + file.getName();
        // Directories add no entry of their own, so an empty directory leaves nothing in the
        // archive.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File temp : files) {
                addFileToZip(temp, zipStream, path);
            }
        } else {
            byte[] buf = new byte[BUFFER];
            int len;
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(file), BUFFER);
            ZipEntry ze;
            ze = new ZipEntry(path);
            zipStream.putNextEntry(ze);
            while ((len = in.read(buf)) != -1) {
                zipStream.write(buf, 0, len);
            }
            in.close();
            zipStream.flush();
            zipStream.closeEntry();
        }
    }

    /**
     * Each item of the collection becomes a root-level file or tree; closing the stream at the end
     * writes the zip's central directory.
     */
    public static void zipFiles(Collection<File> files, File outputFile) throws IOException {
        ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(outputFile), BUFFER_SIZE));
        for (File file : files) {
            addFileToZip(file, zipStream, "");
        }
        zipStream.close();
    }

    public static void zipFilesWithComment(Collection<File> files, File outputFile, String comment)
            throws IOException {
        ZipOutputStream zipStream = null;
        try {
            zipStream = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(outputFile), BUFFER_SIZE));
            for (File file : files) {
                addFileToZip(file, zipStream, "");
            }
            // The comment is set before the close in finally, because the stream writes it with
            // the central directory when it closes.
            zipStream.setComment(comment);
        } finally {
            if (zipStream != null) {
                zipStream.close();
            }
        }

    }

    /**
     * 用指定的摘要算法计算文件前100字节的摘要，返回十六进制字符串
     */
    public static String getFileHeadDigest(File file, String algorithm) throws Exception {
        // A single read of at most 100 bytes feeds the digest, so a short read hashes fewer bytes
        // and an empty file hashes nothing. An unknown algorithm name throws
        // NoSuchAlgorithmException to the caller.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[100];
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            int len = in.read(buffer);
            if (len > 0) {
                digest.update(buffer, 0, len);
            }
            return toHexString(digest.digest());
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf0 after the int promotion removes sign extension before the shift;
            // byte 0xAB gives "ab".
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * 检查 imei => mac 的切换。
     * 
     * @return true 表示切换到了 mac，否则为 false。
     */
    public static boolean needsImeiFallback() {
        // True only when an id exists, the IMEI is preferred, and the IMEI is empty, which means
        // the id can only come from a loaded MAC. Checking the IMEI triggers loadDeviceId on first
        // use.
        if (!hasDeviceId()) {
            return false;
        }
        if (!preferImei) {
            return false;
        }

        if (!StringUtil.isNull(getCachedDeviceId())) {
            return false;
        }

        return true;
    }

    /**
     * With useCache, a stored MAC wins and Wi-Fi is not touched. Otherwise the MAC is read with
     * retryCount attempts and, when found, persisted through saveMacAddress. On failure the state
     * is left unchanged and false is returned.
     */
    private static boolean loadMacAddress(int retryCount, boolean useCache) {
        if (useCache) {
            String cachedMac = AppPreferences.androidMac.get();
            if (!TextUtils.isEmpty(cachedMac)) {
                macLoaded = true;
                macAddress = cachedMac;
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> mac = " + cachedMac);
                }
                macCached = true;
                return true;
            }
        }

        String mac = fetchMacAddress(retryCount);

        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> mac = " + mac);
        }
        if (!TextUtils.isEmpty(mac)) {
            saveMacAddress(mac);
            macCached = false;
            return true;
        }
        return false;
    }

    /**
     * Up to 100 reads with 100 ms pauses between them, so this can block the calling thread for
     * about ten seconds.
     */
    public static String fetchMacAddressDefault() {
        return fetchMacAddress(100);
    }

    /**
     * 基于wifi获取mac地址
     * 
     * @param retry：重试次数
     * @return mac地址
     */
    private static String fetchMacAddress(int retry) {
        String macAddress = null;
        // Without ACCESS_WIFI_STATE this returns null before touching the Wi-Fi manager.
        if (!hasWifiPermission()) {
            return macAddress;
        }
        WifiManager wifiManager = (WifiManager) GlobalUtil.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        macAddress = readWifiMac(wifiManager);

        if (!StringUtil.isNull(macAddress)) {
            return macAddress;
        }

        // Wi-Fi is switched on only if it was off or not enabling; the flag makes the code below
        // turn it back off only when this call switched it on.
        boolean wasWifionByMe = enableWifi(wifiManager);

        for (int i = 0; i < retry; i++) {
            try {
                // The first retry reads at once and later ones wait 100 ms, so a retry count of 1
                // is a single immediate read.
                if (i != 0) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            macAddress = readWifiMac(wifiManager);
            if (!StringUtil.isNull(macAddress)) {
                break;
            }
        }

        if (wasWifionByMe) {
            disableWifi(wifiManager);
        }

        return macAddress;
    }

    /**
     * wifi未打开时尝试打开
     * 
     * @return true 表示本方法打开了 wifi
     */
    private static boolean enableWifi(WifiManager wifiManager) {
        // True means setWifiEnabled(true) was called without throwing; its boolean result is not
        // checked.
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED
                && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            try {
                wifiManager.setWifiEnabled(true);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
    
    private static String readWifiMac(WifiManager wifiManager) {
        String macAddress = null;
        // From API 23 the wlan0 interface address is read instead of WifiInfo. Both paths remove
        // colons, upper-case the text and normalize it to 12 characters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getWlan0MacAddress().replaceAll(":", "").trim().toUpperCase();
            return normalizeMac(macAddress);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        if (StringUtil.isNull(wifiInfo.getMacAddress())) {
            return null;
        }
        macAddress = wifiInfo.getMacAddress().replaceAll(":", "").trim().toUpperCase();
        return normalizeMac(macAddress);
    }
    
    @SuppressLint("NewApi")
    private static String getWlan0MacAddress() {
        String macAddress = "";
        try {
            // Only the first interface named wlan0 (any case) is used. Each byte is formatted as
            // "%02X:" and the trailing colon removed, e.g. bytes 0x1A and 0x2B give "1A:2B". No
            // wlan0, no hardware address or any exception gives "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return macAddress;
    }

    /**
     * 将mac截断或补0到固定长度
     */
    private static String normalizeMac(String mac) {
        // Pads short values with '0' and cuts long ones: "1A2B3C" gives "1A2B3C000000", and 14
        // characters keep only the first 12.
        if (StringUtil.isNull(mac)) {
            return mac;
        }
        mac = mac.trim();
        int macLen = mac.length();
        if (macLen == MAC_LENGTH) {
            return mac;
        } else if (macLen > MAC_LENGTH) {
            return mac.substring(0, MAC_LENGTH);
        } else {
            for (int i = macLen; i < MAC_LENGTH; i++) {
                mac += "0";
            }
            return mac;
        }
    }

    private static void disableWifi(WifiManager wifiManager) {
        try {
            wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
        }
    }
    
    /**
     * getDeviceId can throw SecurityException without phone-state permission. The catch leaves
     * both ids null, and imeiLoaded is still set, so no later call retries.
     */
    @SuppressLint("MissingPermission")
    private static void loadDeviceId() {
        TelephonyManager tm = (TelephonyManager) GlobalUtil.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            rawDeviceId = tm.getDeviceId();
            deviceIdCache = StringUtil.splitSpecialString(rawDeviceId);
        } catch (Exception e) {
        }
        imeiLoaded = true;

    }

    /**
     * Prefers the stored MAC and otherwise makes one immediate Wi-Fi read.
     */
    public static boolean loadMacFromCacheOrWifi() {
        return loadMacAddress(1, true);
    }

    /**
     * Skips the stored MAC and reads fresh from Wi-Fi with up to 100 attempts, replacing the
     * stored value on success.
     */
    public static boolean loadMacFromWifi() {
        return loadMacAddress(100, false);
    }

    /**
     * Reading the IMEI here forces the one-time telephony load.
     */
    public static boolean hasDeviceId() {
        return !StringUtil.isNull(getCachedDeviceId()) || macLoaded;
    }

    /**
     * Because preferImei stays true, the result is the IMEI when non-empty and otherwise the
     * loaded MAC, or null when neither exists.
     */
    public static String getDeviceId() {
        if (!hasDeviceId()) {
            return null;
        }
        if (!preferImei) {
            return getCachedDeviceId();
        }
        if (!StringUtil.isNull(getCachedDeviceId())) {
            return getCachedDeviceId();
        }
        return getMacAddress4();
    }

    /**
     * 获取手机原始imei。
     * 
     * @return String
     */
    public static String getRawDeviceId() {
        if (!imeiLoaded) {
            loadDeviceId();
        }
        return rawDeviceId;
    }
    /**
     * Checks the grant for this app's own package through PackageManager.
     */
    public static boolean hasPermission(String permission) {
        return GlobalUtil.getContext().getPackageManager()
                .checkPermission(permission, GlobalUtil.getContext().getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasWifiPermission() {
        return hasPermission(Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static boolean hasLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    private static String getCachedDeviceId() {
        if (!imeiLoaded) {
            loadDeviceId();
        }
        return deviceIdCache;
    }

    /**
     * 获取屏幕宽高
     * 
     * @return
     */
    public static int[] getScreenSize() {
        // Returns {width, height} in pixels, or {0, 0} when the resources can't be read.
        int[] screenSize = new int[2];
        try {
            DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        } catch (Exception e) {
        }
        return screenSize;
    }
    /**
     * Updates the in-memory MAC and the stored preference together and marks a MAC as loaded;
     * macCached is left as it was.
     */
    public static void saveMacAddress(String address) {
        macLoaded = true;
        macAddress = address;
        AppPreferences.androidMac.set(macAddress);
    }

    /**
     * MAC address read from Wi-Fi now (see fetchMacAddressDefault).
     */
    public static String getMacAddress() {
        return fetchMacAddressDefault();
    }

    /**
     * MAC address last saved with saveMacAddress.
     */
    public static String getSavedMacAddress() {
        return AppPreferences.androidMac.get();
    }

    /**
     * The MAC is checked when the device id has fallen back from the IMEI to the MAC.
     */
    public static boolean isMacCheckEnabled() {
        return needsImeiFallback();
    }

    /**
     * Only SIM_STATE_READY counts, so an absent, locked or unknown SIM gives false.
     */
    public static boolean hasSimCard() {
        TelephonyManager tm = (TelephonyManager) GlobalUtil.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    public static boolean isNetworkAvailable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) GlobalUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMacFromCache() {
        return macCached;
    }

    /**
     * Null until a MAC has been loaded or saved in this process.
     */
    public static String getMacAddress4() {
        if (!macLoaded) {
            return null;
        }
        return macAddress;
    }

    /**
     * Height comes first: a portrait 1080×1920 screen gives "1920x1080"; any failure gives "".
     */
    public static String getScreenResolution() {
        try {
            DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
            return dm.heightPixels + "x" + dm.widthPixels;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Strips every non-alphanumeric character, e.g. colons; gives "" when no MAC is loaded.
     */
    public static String getCleanMacAddress() {
        if (!macLoaded || StringUtil.isNull(macAddress)) {
            return "";
        }
        return macAddress.replaceAll("[^0-9a-zA-Z]", "");
    }

    /**
     * Returns the loaded MAC unchanged, or "" when none is loaded, and logs it when verbose push
     * logging is on.
     */
    public static String getMacSource() {
        String val = "";

        if (macLoaded && !StringUtil.isNull(macAddress)) {
            if (macAddress.length() > 12) {
                macAddress.substring(0, 12);
            }

            val = macAddress;
        }
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> getMACSource = " + val);
        }
        return val;
    }

    /**
     * True when the running package equals one of three fixed package names.
     */
    public static boolean isNaviApp() {
        String packageName = getPackageName2(GlobalUtil.getContext());
        return "com.ellaza.android.mapbarmap".equals(packageName)
                || "cn.com.mirarex.android.navidog4x".equals(packageName)
                || "cn.com.mirarex.android.navidog".equals(packageName);
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, i.e. those an
     * implicit startActivity could launch.
     */
    public static boolean canHandleIntent(Context context, String intentAction) {
        Intent intent = new Intent(intentAction);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * Reads the label from the manifest, or returns "" when the lookup throws.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
        }
        return appName;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Concatenation with "" turns a null result into the text "null", which nullToEmpty
            // recognizes.
            androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
        }
        return androidId;
    }

    public static String getPackageName2(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getVersionCodeInt(Context context) {
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            version = info.versionCode;
        } catch (Exception e) {
        }
        return version;
    }
    /**
     * Returns the MAC exactly as WifiInfo reports it, with colons and no normalization. A null
     * address becomes "null" through concatenation, and an exception gives "".
     */
    public static String getRawMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac += wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            mac = "";
        }
        return mac;
    }
    /**
     * Falls back to Build.MODEL when there is no Bluetooth adapter or its name is blank.
     */
    public static String getBluetoothName() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String deviceName = null;
        if (bluetoothAdapter != null) {
            deviceName = bluetoothAdapter.getName();
        }

        if (StringUtil.isNullOrEmptyOrSpace(deviceName)) {
            deviceName = Build.MODEL;
        }
        return deviceName;
    }

    /**
     * Produces 32 lowercase hex characters from the 16-byte MD5 digest; the & 0xf after the shift
     * drops sign bits. Returns null if the digest can't be created.
     */
    public static String md5Hex(byte[] data) {
        char[] HEX_CHAR_TABLE = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f' };
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            byte[] raw = messagedigest.digest();
            char[] hex = new char[32];
            for (int i1 = 0, i2 = 0; i1 < 16; i1++) {
                byte b = raw[i1];
                hex[i2++] = HEX_CHAR_TABLE[(b >>> 4) & 0xf];
                hex[i2++] = HEX_CHAR_TABLE[b & 0xf];
            }
            return new String(hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

     /**
      * Lines are joined without separators, so "a\nb" reads as "ab". The platform default charset
      * is used, and any I/O failure gives null.
      */
     public static String readFileText(File sourceFile){
         BufferedReader reader = null;
         try {
                 reader = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile)));
                 StringBuffer strbuff = new StringBuffer();
                 String newLine = null;
                 while ((newLine=reader.readLine())!=null) {
                         strbuff.append(newLine);
                 }
                 return strbuff.toString();
         } catch (FileNotFoundException e) {
                 e.printStackTrace();
         } catch (IOException e) {
                 e.printStackTrace();
         } finally{
                 if (reader != null) {
                         try {
                                 reader.close();
                         } catch (IOException e) {
                                 e.printStackTrace();
                         }
                 }
         }
         return null;
     }
     
     /**
      * 读取assets下面的文件内容
      * 
      * @param cx
      * 
      * @param fileName  文件名称
      */
      public static String readAssetText(Context cx,String fileName) {   
          InputStream in = null;  
          try {  
              in = cx.getResources().getAssets().open(fileName);  
              // available() decides the buffer size and one read fills it; the bytes are decoded
              // as UTF-8, and a failure gives "".
              int size = in.available();  
              byte[] buffer = new byte[size];  
              in.read(buffer);  
              String text = new String(buffer, "utf-8");  
              return text;  
          } catch (IOException e) {  
              e.printStackTrace(); 
          } finally {  
              IOUtils.closeStream(in);
          }  
          return "";  
      }
    /**
     * Reads cacheDir/dir/name as UTF-8 and returns null when the folder or file is missing or the
     * read fails.
     */
    public static String readCachedText(Context cx, String dir, String name) {
        File catchFilesDir = null;
        File file;
        FileInputStream fis = null;
        try {
            catchFilesDir = cx.getCacheDir();
            catchFilesDir = new File(catchFilesDir, dir);
            if (catchFilesDir.exists()) {
                file = new File(catchFilesDir, name);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    int size = fis.available();
                    byte[] buffer = new byte[size];
                    fis.read(buffer);
                    String text = new String(buffer, "utf-8");
                    return text;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void deleteCacheFile(Context cx, String dir, String name) {
        File catchFilesDir = cx.getCacheDir();
        // Targets the same cacheDir/dir/name path that readCachedText and writeCachedText use; a
        // missing file is ignored.
        File delFile = new File(catchFilesDir, dir + "/" + name);
        if (delFile.exists()) {
            delFile.delete();
        }
    }
    
    /**
     * 缓存文本到文件系统的缓存目录
     * 
     * @param cx
     * @param dir 相对于缓存目录
     * @param name
     */
    public static void writeCachedText(Context cx, String dir, String name, String text) {
        // Creates the folder and file as needed and overwrites any old content (append false). A
        // null text throws NullPointerException at getBytes, which the I/O catches don't handle.
        File catchFilesDir = null;
        File file;
        FileOutputStream fos = null;
        try {
            catchFilesDir = cx.getCacheDir();
            catchFilesDir = new File(catchFilesDir, dir);
            if (!catchFilesDir.exists()) {
                catchFilesDir.mkdirs();
            }

            file = new File(catchFilesDir, name);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, false);
            fos.write(text.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores its argument and always returns 0, as does getDefaultZeroAlt.
     */
    public static final int getDefaultZero(int w) {
        return 0;
    }

    public static final int getDefaultZeroAlt(int h) {
        return 0;
    }

    /**
     * Takes its arguments and does nothing, as does onEventNoOpAlt.
     */
    public static final void onEventNoOp(int x, String s) {

    }

    public static final void onEventNoOpAlt(int x, String s) {

    }

    /**
     * Bundle.getInt returns 0 for a missing or non-int key, so those cases give "0"; null context
     * or name, or an app without metadata, gives null.
     */
    public static String getMetaDataIntString(Context cx, String name) {
        if (cx == null || name == null) {
            return null;
        }
        try {
            PackageManager packageManager = cx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    cx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != applicationInfo) {
                metaData = applicationInfo.metaData;
            }
            if (null != metaData) {
                int ret = metaData.getInt(name);
                return ret + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Bundle.getString returns null for a missing key or a non-String value, so a numeric
     * meta-data entry gives null here and needs getMetaDataIntString.
     */
    public static String getMetaDataString(Context cx, String name) {
        String ret = null;
        if (cx == null || name == null) {
            return null;
        }
        final Context context = cx;
        final String n = name;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != applicationInfo) {
                metaData = applicationInfo.metaData;
            }
            if (null != metaData) {
                ret = metaData.getString(n);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }
}

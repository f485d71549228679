/*
 * Turns comma-separated strings into arrays, either by mapping numeric facility codes to Chinese
 * display names (parseServiceNames) or by splitting and cutting to a maximum count (limitCsv).
 * Both return null when the input is null or empty. Neither keeps state.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;

import java.util.ArrayList;

public class FacilityTextUtil {
    /**
     * Returns at most size names when size is positive. With size zero or less the break is never
     * reached, because the list already has one entry when the check first runs, so every known
     * name is kept. For "1,7,2" with size 2, "7" maps to an empty string and is skipped, giving
     * the names for codes 1 and 2.
     */
    public static String[] parseServiceNames(String str, int size) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // A single code is not filtered, so an unknown code without a comma yields a one-element
        // array holding an empty string.
        if (!str.contains(",")) {
            return new String[]{codeToServiceName(str)};
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // String.split drops trailing empty tokens, and inner empty tokens map to an empty name,
        // so they are skipped.
        for (String serviceCode : str.split(",")) {
            String serviceName = codeToServiceName(serviceCode);
            if (!TextUtils.isEmpty(serviceName)) {
                arrayList.add(serviceName);
                if (arrayList.size() == size) {
                    break;
                }
            }
        }
        return arrayList.toArray(new String[arrayList.size()]);
    }

    // Maps a facility code to its display name; unknown codes give an empty string.
    private static String codeToServiceName(String code) {
        String str;
        // The start value 65535 matches no case in the second switch, so codes that the first
        // switch does not recognise fall to the default.
        char index = 65535;
        // The switch picks a branch by hash, and equals then confirms the exact code. For "10",
        // the hash is 49*31+48 = 1567, which sets index 8. No case handles "7".
        switch (code.hashCode()) {
            case 49:
                if (code.equals("1")) {
                    index = 0;
                    break;
                }
                break;
            case 50:
                if (code.equals("2")) {
                    index = 1;
                    break;
                }
                break;
            case 51:
                if (code.equals("3")) {
                    index = 2;
                    break;
                }
                break;
            case 52:
                if (code.equals("4")) {
                    index = 3;
                    break;
                }
                break;
            case 53:
                if (code.equals("5")) {
                    index = 4;
                    break;
                }
                break;
            case 54:
                if (code.equals("6")) {
                    index = 5;
                    break;
                }
                break;
            case 56:
                if (code.equals("8")) {
                    index = 6;
                    break;
                }
                break;
            case 57:
                if (code.equals("9")) {
                    index = 7;
                    break;
                }
                break;
            case 1567:
                if (code.equals("10")) {
                    index = '\b';
                    break;
                }
                break;
            case 1568:
                if (code.equals("11")) {
                    index = '\t';
                    break;
                }
                break;
            case 1569:
                if (code.equals("12")) {
                    index = '\n';
                    break;
                }
                break;
            case 1570:
                if (code.equals("13")) {
                    index = 11;
                    break;
                }
                break;
            case 1571:
                if (code.equals("14")) {
                    index = '\f';
                    break;
                }
                break;
            case 1572:
                if (code.equals("15")) {
                    index = '\r';
                    break;
                }
                break;
            case 1573:
                if (code.equals("16")) {
                    index = 14;
                    break;
                }
                break;
            case 1574:
                if (code.equals("17")) {
                    index = 15;
                    break;
                }
                break;
            case 1575:
                if (code.equals("18")) {
                    index = 16;
                    break;
                }
                break;
        }
        // The index runs 0 to 16 in code order. The char literals '\b' to '\r' are the values 8 to
        // 13, so "10" (index 8) lands on the '\b' case.
        switch (index) {
            case 0:
                str = "免费wifi";
                break;
            case 1:
                str = "收费wifi";
                break;
            case 2:
                str = "免费宽带";
                break;
            case 3:
                str = "收费宽带";
                break;
            case 4:
                str = "免费停车场";
                break;
            case 5:
                str = "收费停车场";
                break;
            case 6:
                str = "收费接机服务";
                break;
            case 7:
                str = "室内游泳池";
                break;
            case '\b':
                str = "室外游泳池";
                break;
            case '\t':
                str = "健身房";
                break;
            case '\n':
                str = "商务中心";
                break;
            case 11:
                str = "会议室";
                break;
            case '\f':
                str = "酒店餐厅";
                break;
            case 13:
                str = "叫醒服务";
                break;
            case 14:
                str = "行李寄存";
                break;
            case 15:
                str = "双床";
                break;
            case 16:
                str = "大床";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * A string without a comma comes back as a one-element array. Otherwise the split result is
     * returned whole if it has at most size pieces, or cut to its first size pieces: "a,b,c" with
     * size 2 gives {"a","b"}. A negative size throws NegativeArraySizeException once the split is
     * longer.
     */
    public static String[] limitCsv(String str, int size) {
        String[] arrStr = null;
        if (!TextUtils.isEmpty(str)) {
            if (!str.contains(",")) {
                return new String[]{str};
            }
            arrStr = str.split(",");
            // The split has already dropped trailing empty pieces, so "a,b," counts as two pieces.
            if (arrStr.length > size) {
                String[] arr2 = new String[size];
                System.arraycopy(arrStr, 0, arr2, 0, size);
                return arr2;
            }
        }
        return arrStr;
    }
}

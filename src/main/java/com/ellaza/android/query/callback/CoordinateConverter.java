package com.ellaza.android.query.callback;

import java.util.Locale;

/**
 * Turns the coordinates (degrees * 100000) and numbers of the POI tables and search results
 * into strings and back. The favourites table compares its stored latitude with
 * intToString, so encrypt writes the same plain form.
 */
public class CoordinateConverter {

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String encrypt(int value) {
        return intToString(value);
    }

    /** 0 for an empty or unreadable value. */
    public static int decrypt(String value) {
        return parseCoordinate(value);
    }

    public static String formatCoordinate(int value) {
        return intToString(value);
    }

    /** 0 for an empty or unreadable value. */
    public static int parseCoordinate(String value) {
        Integer parsed = parseInteger(value);
        return parsed == null ? 0 : parsed.intValue();
    }

    /** "lon,lat" in degrees. */
    public static String toPointString(int x, int y) {
        return String.format(Locale.US, "%.5f,%.5f", x / 100000.0, y / 100000.0);
    }

    /** 0 for an empty or unreadable value. */
    public static Integer parseInteger(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 for an empty or unreadable value. */
    public static float parseFloat(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The leading whole number of a price text such as "35元", or null when it has none. */
    public static Integer parsePrice(String text) {
        if (text == null) {
            return null;
        }
        int end = 0;
        String trimmed = text.trim();
        while (end < trimmed.length() && Character.isDigit(trimmed.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return null;
        }
        try {
            return Integer.valueOf(trimmed.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Static helpers that format distances and load the display font.
 */
package com.ellaza.enavi.ar.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.text.DecimalFormat;

public class Utils {
    private static Typeface tf;
    private static String path = "fonts/din_condensed_bold.woff.ttf";

    public static String formatDistance2String(int distInM) {
        // Converts metres to kilometres with one decimal: 1234 gives 1.2 and 999 gives 1.0. The
        // decimal separator follows the default locale.
        return new DecimalFormat("0.0").format(distInM / 1000f);
    }
    
    public static Typeface getDcbTypeface(Context context){
        Log.i("Utils", "getDcbTypeface");
        // The font is loaded once and cached. If loading throws, the default typeface is cached
        // instead and the load is not retried.
        if (tf == null){
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                //当字体不存在时，使用默认字体
                tf = Typeface.DEFAULT;
            }
        }
        return tf;
    }
}

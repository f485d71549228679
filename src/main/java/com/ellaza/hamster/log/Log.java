package com.ellaza.hamster.log;

import g.a.b_2;

public class Log {
    public final static String TAG = "ADAS_SERVICE";

    static {
        // Runs once when the class loads, before the first call to d.
        b_2.o(new b_2.b_3());
    }

    public static void d(String s)
    {
        b_2.q(TAG);
        b_2.b(s);
    }
}

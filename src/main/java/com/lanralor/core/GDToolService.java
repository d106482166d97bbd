package com.lanralor.core;

import android.os.Build;

public class GDToolService {
    /**
     * The "os" field of the login request.
     */
    public static String getMobileOS() {
        return "Android " + Build.VERSION.RELEASE;
    }
}

/*
 * Chooses a GDINotch implementation through one shared instance. On Android P and above it returns
 * the platform cut-out version whatever the brand. Below P it picks a brand-specific version from
 * Build.MANUFACTURER, with a generic one for all other brands.
 */
package com.lanralor.tool;

import android.os.Build;

import com.lanralor.tool.notch.GDAndroidPNotch;
import com.lanralor.tool.notch.GDHuaweiNotch;
import com.lanralor.tool.notch.GDOppoNotch;
import com.lanralor.tool.notch.GDOtherNotch;
import com.lanralor.tool.notch.GDVivoNotch;
import com.lanralor.tool.notch.GDXiaomiNotch;
import com.lanralor.tool.notch.notchInterface.GDINotch;

/**
 * Picks the notch checks: the Android P cut-out API from P on, else the device's brand.
 */
public class GDNotchFactory {
    private static final GDNotchFactory mInstance = new GDNotchFactory();

    public static GDNotchFactory getInstance() {
        return mInstance;
    }

    public boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public GDINotch getBrandNotch() {
        // Checked before the brand, so a Xiaomi phone on Android 10 gets GDAndroidPNotch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new GDAndroidPNotch();
        }
        // A null manufacturer becomes empty and ends at GDOtherNotch; lower-casing makes "Xiaomi"
        // and "XIAOMI" match alike.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (isHuawei()) {
            // Each call returns a new instance.
            return new GDHuaweiNotch();
        } else if (brand.equals("xiaomi")) {
            return new GDXiaomiNotch();
        } else if (brand.equals("oppo")) {
            return new GDOppoNotch();
        } else if (brand.equals("vivo")) {
            return new GDVivoNotch();
        }
        return new GDOtherNotch();
    }
}

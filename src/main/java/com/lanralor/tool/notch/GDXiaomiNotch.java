/*
 * Reads the system property ro.miui.notch for notch presence, where a value of 1 means a notch. On
 * P and later, when the property does not say 1, the check falls back to GDAndroidPNotch. hasRound
 * reuses that answer, and height is the status bar height. Hiding is read from the global setting
 * force_black.
 */
package com.lanralor.tool.notch;

import android.app.Activity;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.lanralor.tool.NotchPhoneUtils;
import com.lanralor.tool.notch.notchInterface.GDINotch;

/**
 * 小米刘海判断
 */
public class GDXiaomiNotch implements GDINotch{
    /**
     * A missing property reads as 0, so it counts as no notch and triggers the fallback on P and
     * later.
     */
    @Override
    public void hasNotch(final Activity activity, final NotchPhoneUtils.OnCutoutListener listener) {
        //小米判断是否有刘海
        boolean ret = SystemProperties.getInt("ro.miui.notch",
                0) == 1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ret){
            //判断为无刘海时，再用安卓P的接口判断
            new GDAndroidPNotch().hasNotch(activity,listener);
        }else {
            listener.isHasCutout(ret);
        }
    }

    @Override
    public void hasRound(final Activity activity, final NotchPhoneUtils.OnRoundScreenListener listener) {
        // A round screen is reported exactly when hasNotch reports a notch.
        hasNotch(activity, new NotchPhoneUtils.OnCutoutListener() {
            @Override
            public void isHasCutout(boolean currentNotch) {
                listener.isHasRound(currentNotch);
            }
        });
    }

    @Override
    public void getNotchHeight(final Activity activity, NotchPhoneUtils.OnCutoutDetailListener listener) {
        // The status bar height is reported synchronously, whether or not there is a notch.
        listener.onCutout(NotchPhoneUtils.getStatusBarHeight(activity));
    }

    @Override
    public boolean isHideDisplayArea(final Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener) {

        // Settings.Global exists only from JELLY_BEAN_MR1, so older devices return false without
        // reading. The result is true only when force_black is 1, and the listener is not called.
        boolean ret = false;
        /* read current notch config */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ret = Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1;
        }
        Log.d("GOOD321_GDToolUtils", "小米获取系统是否隐藏显示区域:" + ret);
        return ret;
    }
}

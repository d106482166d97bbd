/*
 * Decides notch presence from a system feature flag in the package manager. On P and later, a
 * missing flag falls back to GDAndroidPNotch. hasRound reuses that result, while height and hide
 * checks return fixed answers.
 */
package com.lanralor.tool.notch;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.lanralor.tool.NotchPhoneUtils;
import com.lanralor.tool.notch.notchInterface.GDINotch;

/**
 * 专供oppo设备刘海判断的类
 */
public class GDOppoNotch implements GDINotch {

    @Override
    public void hasNotch(final Activity activity, final NotchPhoneUtils.OnCutoutListener listener) {
        //OPPO是否有刘海屏: true有 false没有
        boolean ret = activity.getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism");
        // When the flag is present, or on pre-P devices, the listener is answered synchronously.
        // Otherwise the answer comes later from the cutout API.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ret){
            //判断为无刘海时，再用安卓P的接口判断
            new GDAndroidPNotch().hasNotch(activity,listener);
        }else {
            listener.isHasCutout(ret);
        }
    }

    @Override
    public void hasRound(final Activity activity, final NotchPhoneUtils.OnRoundScreenListener listener) {
        hasNotch(activity, new NotchPhoneUtils.OnCutoutListener() {
            @Override
            public void isHasCutout(boolean currentNotch) {
                listener.isHasRound(currentNotch);
            }
        });
    }

    @Override
    public void getNotchHeight(final Activity activity, NotchPhoneUtils.OnCutoutDetailListener listener) {
        // Reports the constant 80 synchronously, whatever the device or orientation.
        listener.onCutout(80);
    }

    @Override
    public boolean isHideDisplayArea(final Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener) {
        //OPPO未提供接口暂时无法判断
        Log.d("GOOD321_GDToolUtils", "其他品牌未提供接口暂时无法判断");
        // The listener is not called, and the result is always false.
        return false;
    }
}

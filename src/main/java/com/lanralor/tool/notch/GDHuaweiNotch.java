/*
 * Asks a vendor utility class whether the screen has a notch and how large it is. The class is
 * loaded by name through the activity's class loader and called by reflection. A secure setting
 * tells whether the notch area is hidden. Any reflection failure is logged and read as no notch or
 * size 0. On P and later a negative notch answer is handed to GDAndroidPNotch, whose listener call
 * then arrives from a posted runnable. hasRound reuses hasNotch's result.
 */
package com.lanralor.tool.notch;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lanralor.tool.NotchPhoneUtils;
import com.lanralor.tool.notch.notchInterface.GDINotch;

import java.lang.reflect.Method;

/**
 * 正式专供判断华为设备的刘海
 */
public class GDHuaweiNotch implements GDINotch {

    /**
     * The listener call sits in finally, so it runs whether the reflective lookup succeeds or
     * throws.
     */
    @Override
    public void hasNotch(final Activity activity, final NotchPhoneUtils.OnCutoutListener listener) {
        boolean ret = false;
        //华为设备获取刘海详细信息的类
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The boxed Boolean that invoke returns is unboxed by the cast.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtHuawei Exception");
        } finally {
            //华为接口判断为无刘海时，再用安卓P的接口判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ret) {
                new GDAndroidPNotch().hasNotch(activity,listener);
            }else {
                listener.isHasCutout(ret);
            }
        }
    }

    @Override
    public void hasRound(final Activity activity, final NotchPhoneUtils.OnRoundScreenListener listener) {
        // A round screen is reported exactly when hasNotch reports a notch, including through its
        // cutout fallback.
        hasNotch(activity, new NotchPhoneUtils.OnCutoutListener() {
            @Override
            public void isHasCutout(boolean currentNotch) {
                listener.isHasRound(currentNotch);
            }
        });
    }

    @Override
    public void getNotchHeight(final Activity activity, NotchPhoneUtils.OnCutoutDetailListener listener) {
        // Defaults to {0, 0}, so a failed lookup reports 0. There is no cutout fallback here, and
        // the listener is called synchronously.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("GOOD321_GDToolUtils", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("GOOD321_GDToolUtils", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("GOOD321_GDToolUtils", "getNotchSizeAtHuawei Exception");
        } finally {

            // Only element 1 of the returned array reaches the listener.
            listener.onCutout(ret[1]);
        }
    }

    @Override
    public boolean isHideDisplayArea(final Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener) {
        // Returns true only when display_notch_status is 1. The value 0, any other value, or an
        // exception all give false. The listener is not called.
        boolean ret = false;
        try {
            /* read current notch config */
            int mIsNotchSwitchOpen = Settings.Secure.getInt(activity.getContentResolver(),"display_notch_status", 0);
            Log.d("GOOD321_GDToolUtils", "华为获取系统是否隐藏显示区域:" + mIsNotchSwitchOpen);
            switch(mIsNotchSwitchOpen){
                case 0:
                {
                    ret = false;
                }
                break;
                case 1:
                {
                    ret = true;
                }
                break;
                default:
            }
        } catch (Exception e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtHuawei Exception:" + e);
        }

        return ret;
    }
}

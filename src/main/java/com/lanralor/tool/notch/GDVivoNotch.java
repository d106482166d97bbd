/*
 * Queries a feature-check class by reflection with one of two int flags, one for a notch and one
 * for rounded corners. The class is loaded by name through the activity's class loader. Any
 * failure is logged and read as false. hasNotch falls back to GDAndroidPNotch on P and later when
 * the answer is negative, while hasRound has no fallback. Height is a constant scaled by screen
 * density.
 */
package com.lanralor.tool.notch;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.lanralor.tool.NotchPhoneUtils;
import com.lanralor.tool.notch.notchInterface.GDINotch;

import java.lang.reflect.Method;

/**
 * 专供vivo设备
 */
public class GDVivoNotch implements GDINotch{
    /**
     * Each flag is passed as the single int argument of isFeatureSupport. The two checks differ
     * only in which flag they pass.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    private static final int VIVO_ROUND = 0x00000008;//是否有圆角
    @Override
    public void hasNotch(final Activity activity, final NotchPhoneUtils.OnCutoutListener listener) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            // Looking up with int.class matches a primitive int parameter; Integer.class would not
            // match it.
            Method get = FtFeature.getMethod("isFeatureSupport",
                    int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtVivo Exception");
        } finally {
            //vivo接口判断为无刘海时，再用安卓P的接口判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ret) {
                new GDAndroidPNotch().hasNotch(activity,listener);
            }else {
                listener.isHasCutout(ret);
            }
        }
    }

    /**
     * Uses the same reflective call with VIVO_ROUND. With no cutout fallback, a failed lookup
     * reports false even on P.
     */
    @Override
    public void hasRound(final Activity activity, final NotchPhoneUtils.OnRoundScreenListener listener) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",
                    int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_ROUND);
        } catch (ClassNotFoundException e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("GOOD321_GDToolUtils", "hasNotchAtVivo Exception");
        } finally {
            listener.isHasRound(ret);
        }
    }

    @Override
    public void getNotchHeight(final Activity activity, NotchPhoneUtils.OnCutoutDetailListener listener) {
        // Fixed 32 dp, the same for every orientation, in pixels like the other brands.
        listener.onCutout(32 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean isHideDisplayArea(final Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener) {
        //vivo未提供接口暂时无法判断
        Log.d("GOOD321_GDToolUtils", "其他品牌未提供接口暂时无法判断");
        // The listener is not called, and the result is always false.
        return false;
    }
}

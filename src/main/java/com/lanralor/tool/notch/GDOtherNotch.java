/*
 * Serves as the generic detector. Notch presence comes from matching Build.MODEL exactly against
 * the list from NotchPhoneUtils.LoadNotchConfig. On P and later, when the model does not match,
 * the check falls back to GDAndroidPNotch. hasRound reuses that answer. Height is always the
 * status bar height, and hiding cannot be detected.
 */
package com.lanralor.tool.notch;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.lanralor.tool.NotchPhoneUtils;
import com.lanralor.tool.notch.notchInterface.GDINotch;

import java.util.Arrays;

/**
 * 其他品牌判断刘海
 */
public class GDOtherNotch implements GDINotch {

    @Override
    public void hasNotch(final Activity activity, final NotchPhoneUtils.OnCutoutListener listener) {
        //其他品牌判断刘海,当前手机型号为：
        String nowModel = Build.MODEL;
        Log.d("GOOD321_GDToolUtils", "其他品牌判断刘海,当前手机型号为：" + nowModel);
        //其他品牌判断刘海,先加载本地的配置文件进行匹配，如果在配置文件中说明有刘海屏
        boolean ret = false;
        // A null list leaves ret false, which on P and later sends the check to the cutout API.
        String[] modelList = NotchPhoneUtils.LoadNotchConfig(activity);
        if (modelList != null) {
            //需要全名一致才会进行匹配
            ret = Arrays.asList(modelList).contains(nowModel);
        }
        // A model match returns true synchronously without consulting the cutout API.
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
        // The status bar height is reported even when the device has no notch.
        listener.onCutout(NotchPhoneUtils.getStatusBarHeight(activity));
    }

    @Override
    public boolean isHideDisplayArea(final Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener) {
        //其他品牌未提供接口暂时无法判断
        Log.d("GOOD321_GDToolUtils", "其他品牌未提供接口暂时无法判断");
        // The listener is not called, and the result is always false.
        return false;
    }
}

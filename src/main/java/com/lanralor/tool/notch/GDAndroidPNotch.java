/*
 * Detects and measures a display cutout through the DisplayCutout API of Android P and later.
 * Every other GDINotch class in this package calls its hasNotch when that class's own check finds
 * no notch. Each cutout read is posted to the decor view, so listeners are called later on the UI
 * thread, after the method has returned. getNotchHeight first takes a safe inset, then runs
 * hasNotch to decide whether to fall back to the status bar height. hasRound ignores cutouts and
 * matches Build.MODEL against the list from NotchPhoneUtils.LoadNotchConfig.
 */
package com.lanralor.tool.notch;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.lanralor.tool.GDNotchFactory;
import com.lanralor.tool.NotchPhoneUtils;
import com.lanralor.tool.notch.notchInterface.GDINotch;

import java.util.Arrays;
import java.util.List;

/**
 * 安卓P以上的刘海判断
 */
public class GDAndroidPNotch implements GDINotch{

    /**
     * Reports through isHasCutout whether the root insets hold a cutout with at least one bounding
     * rect. Pre-P devices, null insets, a null cutout or an empty rect list all give false.
     */
    @Override
    public void hasNotch(final Activity activity, final NotchPhoneUtils.OnCutoutListener listener) {
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        // getRootWindowInsets returns null while the view is not attached, so the read is
        // deferred. A null result still falls through to false below.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            //getBoundingRects()会得到一个list如果list有值说明有刘海屏
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects != null && rects.size() > 0) {
                                ret = true;
                                // Only detail listeners get onCutout, and they get it before
                                // isHasCutout. The value is the first non-zero inset, taken in the
                                // order top, bottom, left, right. For example, top 0 and left 84
                                // gives onCutout(84). If all four insets are 0, onCutout is
                                // skipped.
                                if (listener instanceof NotchPhoneUtils.OnCutoutDetailListener) {
                                    //依次取顶部、底部、左边、右边第一个不为0的安全距离
                                    if (displayCutout.getSafeInsetTop() != 0) {
                                        ((NotchPhoneUtils.OnCutoutDetailListener)listener).onCutout(displayCutout.getSafeInsetTop());
                                    } else if (displayCutout.getSafeInsetBottom() != 0) {
                                        ((NotchPhoneUtils.OnCutoutDetailListener)listener).onCutout(displayCutout.getSafeInsetBottom());
                                    } else if (displayCutout.getSafeInsetLeft() != 0) {
                                        ((NotchPhoneUtils.OnCutoutDetailListener)listener).onCutout(displayCutout.getSafeInsetLeft());
                                    } else if (displayCutout.getSafeInsetRight() != 0) {
                                        ((NotchPhoneUtils.OnCutoutDetailListener)listener).onCutout(displayCutout.getSafeInsetRight());
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on every path, so isHasCutout fires exactly once for each call.
                listener.isHasCutout(ret);
            }
        });
    }

    /**
     * Runs synchronously. The result is true only when the full Build.MODEL string equals a list
     * entry. A null list gives false.
     */
    @Override
    public void hasRound(Activity activity, NotchPhoneUtils.OnRoundScreenListener listener) {
        //其他品牌判断刘海,当前手机型号为：
        String nowModel = Build.MODEL;
        Log.d("GOOD321_GDToolUtils", "其他品牌判断刘海,当前手机型号为：" + nowModel);
        //其他品牌判断刘海,先加载本地的配置文件进行匹配，如果在配置文件中说明有刘海屏
        boolean ret = false;
        String[] modelList = NotchPhoneUtils.LoadNotchConfig(activity);
        if (modelList != null) {
            //需要全名一致才会进行匹配
            ret = Arrays.asList(modelList).contains(nowModel);
        }
        listener.isHasRound(ret);
    }

    /**
     * Portrait takes the top inset. Any other orientation takes the left inset, or the right one
     * when left is 0; for example, left 0 and right 90 gives 90. Pre-P devices, missing insets or
     * a missing cutout leave 0.
     */
    @Override
    public void getNotchHeight(final Activity activity, final NotchPhoneUtils.OnCutoutDetailListener listener) {
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                float cutoutHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            int orientation = activity.getResources().getConfiguration().orientation;
                            //竖屏模式取顶部的安全距离，横屏取左边或右边的安全距离
                            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                                cutoutHeight = displayCutout.getSafeInsetTop();
                            }else {
                                if(displayCutout.getSafeInsetLeft()==0){
                                    cutoutHeight = displayCutout.getSafeInsetRight();
                                }else{
                                    cutoutHeight = displayCutout.getSafeInsetLeft();
                                }
                            }
                        }
                    }
                }

                // The inset is copied into a final local because cutoutHeight is reassigned above
                // and the anonymous listener must capture it.
                final float finalCutoutHeight = cutoutHeight;
                // The listener passed here is not an OnCutoutDetailListener, so hasNotch's own
                // onCutout branch stays off. The caller's listener gets exactly one onCutout,
                // after a second posted pass.
                hasNotch(activity, new NotchPhoneUtils.OnCutoutListener() {
                    @Override
                    public void isHasCutout(boolean hasCutout) {
                        //有刘海但取到的高度为0时，取状态栏的高度
                        if(finalCutoutHeight==0&&hasCutout){
                            listener.onCutout(NotchPhoneUtils.getStatusBarHeight(activity));
                        }else{
                            listener.onCutout(finalCutoutHeight);
                        }
                    }
                });
            }
        });
    }

    /**
     * 是否隐藏显示区域
     * @param activity
     * @param listener
     * @return 是否处理真的过程
     */
    @Override
    public boolean isHideDisplayArea(final Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener) {
        // If the factory's isHuawei() check passes and the secure setting display_notch_status is
        // 1, the listener gets true at once and nothing is posted. Otherwise the answer arrives
        // later from the posted runnable.
        if (GDNotchFactory.getInstance().isHuawei()) {
            int mIsNotchSwitchOpen = Settings.Secure.getInt(activity.getContentResolver(),"display_notch_status", 0);
            if(mIsNotchSwitchOpen == 1){
                if (listener != null) {
                    listener.isHideDisplayArea(true);
                }
                return true;
            }
        }
        /* 获取显示区域 */
        final View decorView = activity.getWindow().getDecorView();
        // With no decor view, the listener gets false synchronously and the method still returns
        // true.
        if(decorView == null){
            Log.e("GOOD321_GDToolUtils", "decorView为空");
            if(listener != null) {
                listener.isHideDisplayArea(false);
            }
        } else {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    final DisplayCutout displayCutout;
                    // A cutout is read only on P and later with non-null root insets. Every other
                    // case leaves it null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView.getRootWindowInsets() != null) {
                            displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                        } else {
                            displayCutout = null;
                        }
                    } else {
                        displayCutout = null;
                    }
                    // No readable cutout, whether from an older platform or from missing insets,
                    // is answered with true.
                    if (displayCutout == null) {
                        Log.e("GOOD321_GDToolUtils", "displayCutout为空");
                        if(listener != null) {
                            listener.isHideDisplayArea(true);
                        }
                    } else {
                        final List<Rect> boundingRects;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            boundingRects = displayCutout.getBoundingRects();
                        } else {
                            boundingRects = null;
                        }
                        // A cutout with no bounding rects is answered with false.
                        if (boundingRects == null || boundingRects.size() == 0) {
                            if(listener != null) {
                                listener.isHideDisplayArea(false);
                            }
                            Log.e("GOOD321_GDToolUtils", "不是刘海屏");
                        } else {
                            // A cutout with rects is also answered with false. The loop below only
                            // logs each rect and the four safe insets.
                            if (listener != null) {
                                listener.isHideDisplayArea(false);
                            }
                            Log.e("GOOD321_GDToolUtils", "刘海屏数量:" + boundingRects.size());

                            for (Rect rect : boundingRects) {
                                Log.e("GOOD321_GDToolUtils", "刘海屏区域：" + rect);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    //安全区域距离屏幕左边的距离 SafeInsetLeft
                                    Log.e("GOOD321_GDToolUtils", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                                    //安全区域距离屏幕右边的距离 SafeInsetRight
                                    Log.e("GOOD321_GDToolUtils", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                                    //安全区域距离屏幕顶部的距离 SafeInsetTop
                                    Log.e("GOOD321_GDToolUtils", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                                    //安全区域距离屏幕底部的距离 getSafeInsetBottom
                                    Log.e("GOOD321_GDToolUtils", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
                                }
                            }
                        }
                    }
                }
            });
        }

        // Each path, including the null decor view case, returns true, so the listener carries the
        // actual answer.
        return true;
    }
}

/*
 * Contract for one brand's notch checks: results reach the caller through the NotchPhoneUtils
 * listeners passed in, and isHideDisplayArea also returns a boolean.
 */
package com.lanralor.tool.notch.notchInterface;

import android.app.Activity;

import com.lanralor.tool.NotchPhoneUtils;

/**
 * One brand's notch checks; GDNotchFactory picks the implementation.
 */
public interface GDINotch {
    void hasNotch(Activity activity, NotchPhoneUtils.OnCutoutListener listener);

    void hasRound(Activity activity, NotchPhoneUtils.OnRoundScreenListener listener);

    void getNotchHeight(Activity activity, NotchPhoneUtils.OnCutoutDetailListener listener);

    boolean isHideDisplayArea(Activity activity, NotchPhoneUtils.OnIsHideDisplayAreaListener listener);
}

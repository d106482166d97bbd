/*
 * Adapts activities to screens with a notch or rounded edges. Detection of a notch, its height,
 * rounded screens and whether the notch area is hidden is delegated to the brand object returned
 * by the GDNotchFactory singleton. That object reports back through the listener interfaces
 * declared here. setFullScreen lets content extend into the cutout on API 28 and above, and
 * getStatusBarHeight reads the system status bar dimension. LoadNotchConfig reads a
 * comma-separated device list, preferring a file under the app's external files directory and
 * falling back to the bundled asset of the same name.
 */
package com.lanralor.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 功能：用来处理手机刘海屏的适配
 */
public class NotchPhoneUtils {
    private static final String PRIST_PATH = "http_res/data/SDKConfig/";
    private static final String NOTCH_CONFIG = "NotchScreenPhoneList.txt";
    private static final String TAG = "GOOD_UnityAndroidTool";

    /**
     * A null listener skips the check entirely, so the brand object is never queried and nothing
     * is reported.
     */
    public static void hasNotch(Activity activity, OnCutoutListener cutoutListener) {
        if (cutoutListener != null) {
            GDNotchFactory.getInstance().getBrandNotch().hasNotch(activity,cutoutListener);
        }
    }

    /**
     * Same null-listener rule as hasNotch: without a listener the rounded-screen check is not
     * performed.
     */
    public static void hasRoundScreen(Activity activity, OnRoundScreenListener roundScreenListener) {
        if (roundScreenListener != null) {
            GDNotchFactory.getInstance().getBrandNotch().hasRound(activity,roundScreenListener);
        }
    }

    public static void setFullScreen(final Activity activity) {
        // layoutInDisplayCutoutMode only exists from API 28, so older devices are left untouched.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            // Window attributes are changed on the UI thread, so the update is posted there and
            // may apply after this method returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    activity.getWindow().setAttributes(lp);
                }
            });

        }
    }

    /**
     * The brand object receives the detail listener, which also carries the yes/no cutout callback
     * it inherits from OnCutoutListener.
     */
    public static void getNotchScreenHeight(Activity activity, OnCutoutDetailListener cutoutDetailListener) {
        if (cutoutDetailListener != null) {
            GDNotchFactory.getInstance().getBrandNotch().getNotchHeight(activity,cutoutDetailListener);
        }
    }

    /**
     * Returns null when neither the external file nor the asset exists, or when loading throws.
     * Otherwise it returns the text split on commas, e.g. "A,B" gives ["A","B"], with no trimming
     * of spaces or newlines.
     */
    public static String[] LoadNotchConfig(Context curContext) {
        String[] deviceList = null;
        try {
            String phoneListStr = ReadExternalFiles(curContext, PRIST_PATH, NOTCH_CONFIG);
            if (phoneListStr == null) {
                Log.d(TAG, "开始读取streamAsset下的配置文件：");
                byte[] buffers = GDToolUtils.LoadFromAssets(NOTCH_CONFIG);
                if (buffers == null) {
                    Log.d(TAG, "streamAsset下找不到配置文件：");
                    return null;
                } else {
                    phoneListStr = new String(buffers, "UTF-8");
                }
            }
            Log.d(TAG, "当前刘海配置文件：" + phoneListStr);
            deviceList = phoneListStr.split(",");
        } catch (Exception e) {
            Log.e(TAG, "加载刘海屏配置文件失败："+e.getMessage());
        }
        return deviceList;
    }
    @SuppressLint("InternalInsetResource")
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // A lookup result of 0 means the dimension is unknown, in which case the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Returns the whole file decoded as UTF-8, or null when the file is missing or any step
     * throws.
     */
    private static String ReadExternalFiles(Context context, String filePath, String fileName) {
        String res = null;
        try {
            // filePath names a subdirectory of the app-specific external files directory; if that
            // directory is unavailable, the resulting exception is caught below and null is
            // returned.
            String curPath=context.getExternalFilesDir(filePath).getAbsolutePath();
            if (curPath!=null){
                String configPath=curPath+"/"+fileName;
                Log.d(TAG, "当前配置文件的路径1："+configPath);
                File f=new File(configPath);
                if (!f.exists()){
                    Log.d(TAG, "当前配置文件不存在："+configPath);
                } else {
                    int length = (int) f.length();
                    byte[] buff = new byte[length];
                    FileInputStream fin = new FileInputStream(f);
                    fin.read(buff);
                    fin.close();
                    res = new String(buff, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"读取prist刘海屏配置失败，当前配置文件的路径："+e.getMessage());
        }
        return res;
    }

    public interface OnCutoutListener {
        /**
         * 当前设备是否有刘海区
         *
         * @param hasCutout
         */
        void isHasCutout(boolean hasCutout);
    }

    public interface OnCutoutDetailListener extends OnCutoutListener {
        /**
         * 上一个回调获取到当前设备是否有刘海区，
         * 在当前设备有刘海区的情况下才有该回调
         *
         * @param notchScreenHeight 刘海区高度
         */
        void onCutout(float notchScreenHeight);
    }

    public interface OnRoundScreenListener {
        /**
         * 是否使用弧形全面屏
         *
         * @param isHasRound true表示使用弧形全面屏，false表示正常屏
         */
        void isHasRound(boolean isHasRound);
    }

    /**
     * Unlike the other entry points, this does not check the listener for null. On API 28 and
     * above the brand object reports through it, while below that the boolean the brand object
     * returns is passed straight to the listener.
     */
    public static void IsHideDisplayArea(Activity activity, final OnIsHideDisplayAreaListener isHideDisplayAreaListener) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            GDNotchFactory.getInstance().getBrandNotch().isHideDisplayArea(activity,isHideDisplayAreaListener);
        }else {
            isHideDisplayAreaListener.isHideDisplayArea(GDNotchFactory.getInstance().getBrandNotch().isHideDisplayArea(activity,isHideDisplayAreaListener));
        }
    }

    public interface OnIsHideDisplayAreaListener {
        /**
         * 是否隐藏刘海区
         *
         * @param isHideDisplayArea 是否隐藏刘海区
         */
        void isHideDisplayArea(boolean isHideDisplayArea);
    }
}

/*
 * Reads and writes small key-value settings through SharedPreferences, split into two files: one
 * holds order strings by key, the other holds int, boolean and string settings. Every call looks
 * the file up again from the given context, and each write is committed synchronously before
 * returning. A last helper deletes a whole preferences file from the app's shared_prefs directory
 * after emptying it.
 */
package com.renvelia.midas;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

public class SPUtil {
    private static final String ORDER_NAME = "ORDER_SP";
    private final static String PREFERENCES_NAME = "default_sharedpreferences";
    public static final String USERID = "UserId";

    /**
     * Each setter replaces this editor before using it, so nothing carries over from one call to
     * the next.
     */
    private static SharedPreferences.Editor mEditor;

    public static void putOrder(Context context, String key, String value){
        SharedPreferences sPreferences = context.getSharedPreferences(
                ORDER_NAME, Context.MODE_PRIVATE);
        mEditor = sPreferences.edit();
        mEditor.putString(key, value);
        // commit writes to disk on the calling thread; its success result is dropped here, while
        // removeOrderKey returns it.
        mEditor.commit();
    }
    public static boolean removeOrderKey(Context context, String key){
        SharedPreferences sPreferences = context.getSharedPreferences(
                ORDER_NAME, Context.MODE_PRIVATE);
        return sPreferences.edit().remove(key).commit();
    }
    public static String getOrder(Context context, String key, String defValue){
        SharedPreferences sPreferences = context.getSharedPreferences(
                ORDER_NAME, Context.MODE_PRIVATE);
        return sPreferences.getString(key, defValue);
    }
    /**
     * Holds every entry of the order file, and is empty if nothing has been stored.
     */
    public static Map<String, ?> getOrderAll(Context context){
        SharedPreferences sPreferences = context.getSharedPreferences(
                ORDER_NAME, Context.MODE_PRIVATE);
        return sPreferences.getAll();
    }

    public static void set(Context context, String key, int value) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = preferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static void set(Context context, String key, Boolean value) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = preferences.edit();
        // putBoolean takes a primitive, so a null value throws NullPointerException on unboxing.
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 获取默认保存的值
     */
    public static int get(Context context, String key, int defValue) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A key stored with one type and read with another makes SharedPreferences throw
        // ClassCastException, so each key must keep one type.
        return preferences.getInt(key, defValue);
    }

    /**
     * 获取默认保存的值
     */
    public static boolean get(Context context, String key, Boolean defValue) {
        // defValue is unboxed for getBoolean, so passing null throws NullPointerException.
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static void set(Context context, String key, String value) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        mEditor = preferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static String get(Context context, String key, String defValue) {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * 删除文件
     * @param fileName 文件名
     */
    public static boolean deleteShared_prefs(Context context,String fileName){
        boolean flag = false;
        // fileName must carry the .xml suffix, because the path is built from it directly:
        // "ORDER_SP.xml" resolves to shared_prefs/ORDER_SP.xml beside the files directory.
        File file = new File(context.getFilesDir().getParent(), "shared_prefs/" + fileName);

        if (file.exists()) {
            // The cached copy is emptied first, so later reads and writes don't bring the values
            // back.
            context.getSharedPreferences(fileName.replaceFirst("\\.xml$", ""),
                    Context.MODE_PRIVATE).edit().clear().commit();
            flag = file.delete();
        }

        // False when the file was absent or the delete failed.
        return flag;
    }
}

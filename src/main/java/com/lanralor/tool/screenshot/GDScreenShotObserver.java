/*
 * Reacts to changes in MediaStore's images by reading the newest image's path and name. When
 * either contains "screenshot" in any case, it passes the path to the game's callback.
 * GDScreenShotFragment sets the shared GDScreenShotWatcher.isPause flag, which makes onChange
 * return early.
 */
package com.lanralor.tool.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.lanralor.tool.OnGDToolCallback;

/**
 * On a change of MediaStore's images, hands the newest image to the callback when it is a
 * screenshot not reported yet, unless the watcher is paused.
 */
public class GDScreenShotObserver extends ContentObserver {
    private final Context context;
    private final OnGDToolCallback callback;
    /**
     * Only the last reported path is kept: the same file is never reported twice in a row, but
     * after another screenshot in between it would be reported again.
     */
    private String lastPath = null;

    public GDScreenShotObserver(Handler handler, Context context, OnGDToolCallback callback) {
        super(handler);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Changes that arrive while paused are dropped, not kept for later.
        if (GDScreenShotWatcher.isPause) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // A null DATA turns into "null/..." in the test below, and path.equals then throws
            // into the catch.
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            boolean isScreenShot = (path + "/" + name).toLowerCase().contains("screenshot");
            if (isScreenShot && !path.equals(lastPath)) {
                lastPath = path;
                callback.onCallback(path);
            }
        } catch (Exception e) {
            Log.e("GDScreenShotWatcher", "onChange: " + e);
        }
    }
}

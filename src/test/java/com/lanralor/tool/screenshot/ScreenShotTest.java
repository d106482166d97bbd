/*
 * Robolectric tests for GDScreenShotWatcher, which reports the path of a newly added screenshot to
 * a registered callback. An in-memory Images provider is installed under the "media" authority, so
 * MediaStore image inserts land there and notify content observers. addImage inserts a row and
 * idles the watcher's own handler looper, so its reaction to the change runs before the test
 * checks the shots list. The tests show that only screenshot paths are reported, each once, and
 * none while the activity is paused or after unregister.
 */
package com.lanralor.tool.screenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.Sdk;
import com.lanralor.server.GDServerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {
    /** MediaStore's images: newest row first, each insert tells the observers. */
    public static class Images extends ContentProvider {
        /**
         * Rows in insert order, each as {DATA path, DISPLAY_NAME}.
         */
        private final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Rows always hold path then name, whatever projection is asked for; selection and
            // sort order are ignored, and reverse iteration puts the newest row first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) cursor.addRow(rows.get(i));
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new String[]{values.getAsString(MediaStore.Images.Media.DATA), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)});
            // Without this notification the watcher's content observer would never learn of the
            // insert.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<GDActivity> game;
    private GDScreenShotWatcher watcher;
    /**
     * Copy-on-write because the callback can add from the watcher's handler thread while the test
     * reads the list.
     */
    private final List<String> shots = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() {
        GDServerInfo.alreadyInit = true;
        // The "media" authority is the one in MediaStore image URIs, so the watcher's queries and
        // the test's inserts reach this provider.
        Robolectric.setupContentProvider(Images.class, "media");
        game = Robolectric.buildActivity(GDActivity.class).setup();
        // The singleton is cleared so each test registers a fresh watcher, not one still tied to
        // an earlier test's activity.
        ReflectionHelpers.setStaticField(GDScreenShotWatcher.class, "_instance", null);
        watcher = GDScreenShotWatcher.getInstance();
        watcher.register(game.get(), shots::add);
        // Lets registration work posted to the main looper run before the first insert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addImage(String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        game.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The watcher handles changes on its own handler, so that looper is idled too, not only
        // the main one.
        Handler handler = ReflectionHelpers.getField(watcher, "_handler");
        shadowOf(handler.getLooper()).idle();
    }

    @Test
    public void newScreenshotReachesTheCallbackOnce() {
        addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png");
        Sdk.await(() -> shots.size() == 1);
        // A camera photo added after the screenshot is ignored; the list still holds only the
        // screenshot.
        addImage("/sdcard/DCIM/Camera/IMG_2.jpg");
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_1.png"), shots);
        watcher.unregister();
    }

    @Test
    public void nothingWhilePausedOrAfterUnregister() {
        // An image added while paused is never reported, even after resume; only the one added
        // after resume is.
        game.pause();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_3.png");
        game.resume();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_4.png");
        Sdk.await(() -> shots.size() == 1);
        // After unregister, further screenshots are not reported.
        watcher.unregister();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_5.png");
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_4.png"), shots);
    }
}

/*
 * Watches the external image store for changes so a screenshot observer can report to the given
 * callback, and attaches a fragment to the current Unity activity while watching. One lazily
 * created instance owns a background looper thread that delivers observer events. Register and
 * unregister must be paired: each acts only when the other ran last, and otherwise logs a warning
 * and does nothing.
 */
package com.lanralor.tool.screenshot;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

import com.lanralor.tool.OnGDToolCallback;
import com.unity3d.player.UnityPlayer;

public class GDScreenShotWatcher
{
    private static GDScreenShotWatcher _instance;
    public static boolean isPause = false;//是否暂停监听

    private Handler _handler;
    private ContentObserver _contentObserver;
    private ContentResolver _contentResolver;
    private GDScreenShotFragment _fragment;

    public static GDScreenShotWatcher getInstance()
    {
        if (_instance == null)
        {
            _instance = new GDScreenShotWatcher();
        }

        return _instance;
    }

    public GDScreenShotWatcher()
    {
        // The looper thread is started once per instance and never quit here, so observer
        // callbacks run off the main thread for the life of the watcher.
        HandlerThread handlerThread = new HandlerThread("GDScreenshotWatch");
        handlerThread.start();
        _handler = new Handler(handlerThread.getLooper());
        _fragment = new GDScreenShotFragment();
    }

    public void register(Context context, OnGDToolCallback callback)
    {
        // A non-null observer marks the registered state, so a second register only logs and the
        // callback passed that time is ignored.
        if (_contentObserver != null)
        {
            Log.w("GDScreenShotWatcher", "GDScreenShotObserver is already exist!");
        }
        else
        {
            _contentResolver = context.getContentResolver();
            _contentObserver = new GDScreenShotObserver(_handler, context, callback);
            // Passing true also reports changes under child URIs of the image collection, such as
            // single image rows.
            _contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, _contentObserver);

            //将 fragment 添加到当前 Activity
            FragmentManager fragmentManager   = UnityPlayer.currentActivity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Container id 0 adds the fragment without placing it in any view.
            fragmentTransaction.add(0, _fragment);
            fragmentTransaction.commit();
        }
    }

    public void unregister()
    {
        if (_contentObserver == null)
        {
            Log.w("GDScreenShotWatcher", "GDScreenShotObserver don't created!");
        }
        else
        {
            _contentResolver.unregisterContentObserver(_contentObserver);
            // Clearing both fields returns to the unregistered state, so register can run again
            // and re-add the same fragment instance.
            _contentObserver = null;
            _contentResolver = null;

            FragmentManager fragmentManager   = UnityPlayer.currentActivity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(_fragment);
            fragmentTransaction.commit();
        }
    }
}

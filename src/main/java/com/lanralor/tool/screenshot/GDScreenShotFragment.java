package com.lanralor.tool.screenshot;

import android.app.Fragment;

/**
 * Has no view; pauses the screenshot watcher while its activity is paused.
 */
public class GDScreenShotFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        GDScreenShotWatcher.isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        GDScreenShotWatcher.isPause = true;
    }
}

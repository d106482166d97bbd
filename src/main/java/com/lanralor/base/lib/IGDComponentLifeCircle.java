package com.lanralor.base.lib;

import android.content.Intent;

/**
 * A plug-in component that GDGameService hands the Application and Activity lifecycle to.
 * Each Object[] carries the call's arguments in order.
 */
public interface IGDComponentLifeCircle {
    void application_onCreate(Object[] args);

    void activity_onCreate(Object[] args);

    void activity_onStart();

    void activity_onRestart();

    void activity_onResume();

    void activity_onPause();

    void activity_onStop();

    void activity_onDestroy();

    void activity_onTrimMemory(int level);

    void activity_onActivityResult(Object[] args);

    void activity_onRequestPermissionsResult(Object[] args);

    void activity_onNewIntent(Intent intent);

    void activity_onBackPressed();

    void activity_onLowMemory();
}

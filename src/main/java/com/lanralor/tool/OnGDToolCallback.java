package com.lanralor.tool;

/**
 * Set by the game; GDScreenShotObserver calls it with each new screenshot's path.
 */
public interface OnGDToolCallback {
    void onCallback(String path);
}

package com.lanralor.plugin;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Set by the game on GDActivity; returning true consumes the event before Unity sees it.
 */
public interface IActivityControlListener {
    boolean dispatchKeyEvent(KeyEvent keyEvent);

    boolean dispatchGenericMotionEvent(MotionEvent ev);
}

/*
 * Robolectric tests of the start path. They check that the application loads the settings asset
 * and starts the plug-ins, and that GDActivity forwards its lifecycle and sends init only until
 * one succeeds. They also check that init is skipped or retried as GDServerInfo says, and that a
 * control listener sees input before the game. The tests share static state in GDServerInfo and
 * the server from Sdk, so each sets alreadyInit, needInitSvr or serverIP itself before relying on
 * them.
 */
package com.lanralor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanralor.core.GDMD5;
import com.lanralor.server.GDServerInfo;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import usercenter.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationLoadsSettingsAndStartsThePlugins() {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, GDApplication.Instance);
        // Values from the settings asset, copied into GDServerInfo by GDPluginService.init.
        assertEquals("YOUR_GAME_ID", GDServerInfo.gameId);
        assertEquals(2, GDServerInfo.gameEdition);
        // Checks that application start also set the push callback.
        assertNotNull(XGPushManager.notifactionCallback);
        // GDPluginHttpDNS replaced the settings' localhost and stored the result
        assertEquals("http://127.0.0.1:18321", GDServerInfo.serverIP);
        // The InitialParam preference newIp holds the address that a later failing lookup falls
        // back to (see HttpDNSTest).
        assertEquals(GDServerInfo.serverIP, app.getSharedPreferences("InitialParam", 0).getString("newIp", null));
    }

    @Test
    public void gameActivityForwardsLifecycleAndInitsOnce() throws Exception {
        UserCenterServer server = Sdk.server();
        GDServerInfo.alreadyInit = false;
        // setup() drives create, start and resume, so onCreate sends the init request to the
        // server that Sdk.server() pointed serverIP at.
        ActivityController<GDActivity> game = Robolectric.buildActivity(GDActivity.class).setup();
        assertSame(game.get(), XGPushManager.startedActivity);
        // The answer reaches Unity on a later UI step; awaitUnity runs the main looper until it
        // arrives.
        assertTrue(Sdk.awaitUnity("GDSDKReceiver.OnInitResult(").contains("\"result\":0"));
        assertTrue(GDServerInfo.alreadyInit);
        JSONObject request = server.requests.get(0);
        assertEquals("4002", request.getString("act"));
        // The sign is the MD5 of these key=value pairs joined with & in exactly this order:
        // publicKey, platformId, gameId, act.
        assertEquals(GDMD5.toMD5("publicKey=YOUR_PUBLIC_KEY&platformId=1&gameId=YOUR_GAME_ID&act=4002"), request.getString("sign"));
        game.pause().stop();
        // Stopping the activity clears the activity recorded in XGPushManager.startedActivity.
        assertNull(XGPushManager.startedActivity);
        Robolectric.buildActivity(GDActivity.class).setup();
        // A second activity sends no request because alreadyInit is now true, so the server still
        // has only one.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void initIsSkippedWhenNotNeededAndRetriedAfterAFailure() throws Exception {
        UserCenterServer server = Sdk.server();
        GDServerInfo.alreadyInit = false;
        // With needInitSvr false, onCreate sends nothing and Unity gets no message; the flag is
        // restored right after so later activities init again.
        GDServerInfo.needInitSvr = false;
        Robolectric.buildActivity(GDActivity.class).setup();
        GDServerInfo.needInitSvr = true;
        assertTrue(Sdk.unity().isEmpty());
        // Pointing serverIP away from the Sdk server makes the request fail: Unity gets result -1,
        // alreadyInit stays false and the server records nothing.
        GDServerInfo.serverIP = "http://127.0.0.1:1";
        Robolectric.buildActivity(GDActivity.class).setup();
        assertTrue(Sdk.awaitUnity("GDSDKReceiver.OnInitResult(").contains("\"result\":-1"));
        assertFalse(GDServerInfo.alreadyInit);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void controlListenerSeesEventsFirstAndHomeKeyLeavesTheGame() {
        // With alreadyInit true, onCreate sends no init request.
        GDServerInfo.alreadyInit = true;
        GDActivity game = Robolectric.buildActivity(GDActivity.class).setup().get();
        List<Object> seen = new ArrayList<>();
        game.setControlListener(new IActivityControlListener() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent keyEvent) {
                seen.add(keyEvent);
                return true;
            }

            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent ev) {
                seen.add(ev);
                return true;
            }
        });
        // The listener consumes back, so dispatchKeyEvent returns true and the activity does not
        // finish.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());
        assertTrue(game.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        assertEquals(2, seen.size());

        // CallHomeKey starts the home screen intent and does not finish the game.
        game.CallHomeKey();
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}

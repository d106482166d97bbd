/*
 * Robolectric tests for the two forum screens, GDForumActivity and GDFormDialog. They check that
 * the page bridges are attached before the first load, that the forum URL and GDToolUtils.title
 * are shown, and that exit tells Unity with "GDToolReceiver.OnCloseWebView()". They also check
 * that custom-scheme links leave as view intents while http links stay in the WebView, and that
 * the back, forward and home buttons work. The BridgeAtLoad shadow records bridge state at each
 * loadUrl call, for the tests that enable it.
 */
package com.lanralor.tool.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanralor.gdtool.R;
import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.Sdk;
import com.lanralor.server.GDServerInfo;
import com.lanralor.tool.GDToolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /** Records whether the page's bridge was attached when a page started to load. */
    @Implements(WebView.class)
    public static class BridgeAtLoad extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances; each loadUrl overwrites it, so
         * it describes the latest load.
         */
        static boolean bridged;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Both the fixed-name interface and the one named by getJavaScriptName must be present
            // for true.
            bridged = getJavascriptInterface("ForumCallbackHelper") != null
                    && getJavascriptInterface(ForumJavascriptCallbackHelper.getJavaScriptName()) != null;
            // Calling super keeps ShadowWebView's record of the last loaded URL, which the tests
            // read.
            super.loadUrl(url);
        }
    }

    private GDActivity game;

    @Before
    public void startGame() {
        GDServerInfo.alreadyInit = true;
        // Set before any forum screen is created, so its title bar shows this text.
        GDToolUtils.title = "Game forum";
        game = Robolectric.buildActivity(GDActivity.class).setup().get();
    }

    @Test
    @Config(shadows = BridgeAtLoad.class)
    public void forumActivityShowsTheForumAndExitTellsUnity() {
        GDForumActivity forum = Robolectric.buildActivity(GDForumActivity.class).setup().get();
        // True only if both bridges were added before the page's loadUrl, not after.
        assertTrue(BridgeAtLoad.bridged);
        WebView web = forum.findViewById(R.id.lilithforum_webview);
        assertEquals(GDForumActivity.mFroumUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("Game forum", ((TextView) forum.findViewById(R.id.titleText)).getText().toString());
        forum.findViewById(R.id.exit).performClick();
        // The exit click sends this exact Unity message and finishes the activity.
        assertEquals("GDToolReceiver.OnCloseWebView()", Sdk.unity().get(0));
        assertTrue(forum.isFinishing());
    }

    @Test
    public void customSchemeLinkOpensAsViewIntentAndHttpStays() {
        GDForumActivity forum = Robolectric.buildActivity(GDForumActivity.class).setup().get();
        WebView web = forum.findViewById(R.id.lilithforum_webview);
        ShadowWebView shadow = shadowOf(web);
        // A non-http scheme is claimed (true) and handed to the system as an ACTION_VIEW intent
        // carrying the same URI.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "gdgame://gift/7"));
        Intent view = shadowOf(forum).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("gdgame://gift/7", view.getDataString());
        // false lets the WebView load the link itself, once
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example/post/1"));
        // Returning false calls no loadUrl, so the last loaded URL stays the start page and no
        // activity is started.
        assertEquals(GDForumActivity.mFroumUrl, shadow.getLastLoadedUrl());
        assertEquals(null, shadowOf(forum).getNextStartedActivity());
    }

    @Test
    public void arrowsMoveOnlyWithHistoryAndHomeReloads() {
        GDForumActivity forum = Robolectric.buildActivity(GDForumActivity.class).setup().get();
        WebView web = forum.findViewById(R.id.lilithforum_webview);
        forum.findViewById(R.id.left).performClick();
        forum.findViewById(R.id.right).performClick();
        // With empty history, neither arrow reaches goBack or goForward.
        assertEquals(0, shadowOf(web).getGoBackInvocations() + shadowOf(web).getGoForwardInvocations());
        // Two entries give a page to go back to, and after going back one to go forward to.
        shadowOf(web).pushEntryToHistory(GDForumActivity.mFroumUrl);
        shadowOf(web).pushEntryToHistory("https://forum.example/post/1");
        forum.findViewById(R.id.left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        forum.findViewById(R.id.right).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        // Another page is loaded first, so the home click has to load the start URL again.
        web.loadUrl("https://forum.example/post/2");
        forum.findViewById(R.id.home).performClick();
        assertEquals(GDForumActivity.mFroumUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = BridgeAtLoad.class)
    public void forumDialogShowsTheForumAndExitSlidesOut() {
        // Reset because the static flag may still be true from an earlier test.
        BridgeAtLoad.bridged = false;
        GDFormDialog dialog = new GDFormDialog(game);
        // Creating the dialog already loads the page, before show is called.
        assertTrue(BridgeAtLoad.bridged);
        dialog.show();
        WebView web = dialog.findViewById(R.id.lilithforum_webview);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example/post/1"));
        assertEquals(GDFormDialog.mFroumUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("Game forum", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        dialog.findViewById(R.id.exit).performClick();
        // Exit does not dismiss at once; the dialog is gone after one second of main-looper time,
        // and only then is Unity's close message checked.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals("GDToolReceiver.OnCloseWebView()", Sdk.unity().get(0));
    }
}

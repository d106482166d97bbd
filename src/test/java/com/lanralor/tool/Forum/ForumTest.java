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
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    private GDActivity game;

    @Before
    public void startGame() {
        GDServerInfo.alreadyInit = true;
        GDToolUtils.title = "Game forum";
        game = Robolectric.buildActivity(GDActivity.class).setup().get();
    }

    @Test
    public void forumActivityShowsTheForumAndExitTellsUnity() {
        GDForumActivity forum = Robolectric.buildActivity(GDForumActivity.class).setup().get();
        WebView web = forum.findViewById(R.id.lilithforum_webview);
        assertEquals(GDForumActivity.mFroumUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("Game forum", ((TextView) forum.findViewById(R.id.titleText)).getText().toString());
        forum.findViewById(R.id.exit).performClick();
        assertEquals("GDToolReceiver.OnCloseWebView()", Sdk.unity().get(0));
        assertTrue(forum.isFinishing());
    }

    @Test
    public void customSchemeLinkOpensAsViewIntentAndHttpStays() {
        GDForumActivity forum = Robolectric.buildActivity(GDForumActivity.class).setup().get();
        WebView web = forum.findViewById(R.id.lilithforum_webview);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "gdgame://gift/7"));
        Intent view = shadowOf(forum).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("gdgame://gift/7", view.getDataString());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example/post/1"));
        assertEquals("https://forum.example/post/1", shadow.getLastLoadedUrl());
        assertEquals(null, shadowOf(forum).getNextStartedActivity());
    }

    @Test
    public void arrowsMoveOnlyWithHistoryAndHomeReloads() {
        GDForumActivity forum = Robolectric.buildActivity(GDForumActivity.class).setup().get();
        WebView web = forum.findViewById(R.id.lilithforum_webview);
        forum.findViewById(R.id.left).performClick();
        forum.findViewById(R.id.right).performClick();
        assertEquals(0, shadowOf(web).getGoBackInvocations() + shadowOf(web).getGoForwardInvocations());
        shadowOf(web).pushEntryToHistory(GDForumActivity.mFroumUrl);
        shadowOf(web).pushEntryToHistory("https://forum.example/post/1");
        forum.findViewById(R.id.left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        forum.findViewById(R.id.right).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        web.loadUrl("https://forum.example/post/2");
        forum.findViewById(R.id.home).performClick();
        assertEquals(GDForumActivity.mFroumUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void forumDialogShowsTheForumAndExitSlidesOut() {
        GDFormDialog dialog = new GDFormDialog(game);
        dialog.show();
        WebView web = dialog.findViewById(R.id.lilithforum_webview);
        assertEquals(GDFormDialog.mFroumUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("Game forum", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals("GDToolReceiver.OnCloseWebView()", Sdk.unity().get(0));
    }
}

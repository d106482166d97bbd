package com.lanralor.tool;

import com.lanralor.plugin.GDApplication;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GDToolUtils {
    public static final String UNITY_OBJ = "GDToolReceiver";
    public static final String CLOSE_WEBVIEW = "OnCloseWebView";
    /** The title that the forum screens show. */
    public static String title = "Forum";

    /** Tells Unity that the forum closed. */
    public static void CloseWebViewCallBack() {
        UnityPlayer.UnitySendMessage(UNITY_OBJ, CLOSE_WEBVIEW, "");
    }

    /** The asset's bytes, or null when there is none. */
    public static byte[] LoadFromAssets(String fileName) {
        try (InputStream in = GDApplication.Instance.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}

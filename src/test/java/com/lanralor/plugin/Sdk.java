package com.lanralor.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanralor.server.GDServerInfo;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import usercenter.UserCenterServer;

/** Test support: the user-center stand-in, and the messages that reached Unity. */
public final class Sdk {
    private static UserCenterServer server;

    /** The running stand-in, with GDServerInfo.serverIP pointing at it and no requests yet. */
    public static UserCenterServer server() throws IOException {
        if (server == null) {
            server = new UserCenterServer(0);
        }
        server.requests.clear();
        GDServerInfo.serverIP = "http://127.0.0.1:" + server.port();
        return server;
    }

    /** Each message sent to Unity, as "object.method(message)". */
    public static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The first Unity message that starts with prefix, waiting up to 10 s for it. */
    public static String awaitUnity(String prefix) {
        await(() -> unity().stream().anyMatch(m -> m.startsWith(prefix)));
        return unity().stream().filter(m -> m.startsWith(prefix)).findFirst().orElse(null);
    }

    /** Runs the main looper until condition holds, failing after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

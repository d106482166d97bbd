package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanralor.plugin.GDActivity;
import com.lanralor.server.GDServerInfo;
import com.renvelia.midas.MidasHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import usercenter.UserCenterServer;

/**
 * The start: Robolectric hosts the app in Unity's place, the user-center stand-in runs on the
 * port of the settings' serverIP, and each line of the file named by -Dmessages is a Unity message
 * given to GDActivity.GameSendMessageToSDK. The log, with every Unity message, goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    @Test
    public void run() throws Exception {
        System.out.println("GameHost: serverIP after start " + GDServerInfo.serverIP);
        UserCenterServer server = new UserCenterServer(new URL(GDServerInfo.serverIP).getPort());
        MidasHelper.initMidas(); // as the game's scripts do at start
        ActivityController<GDActivity> game = Robolectric.buildActivity(GDActivity.class).setup();
        settle();
        String file = System.getProperty("messages");
        for (String line : file == null ? new String[0] : Files.readAllLines(Paths.get(file)).toArray(new String[0])) {
            if (!line.isBlank()) {
                GDActivity.GameSendMessageToSDK(line);
                settle();
            }
        }
        game.pause().stop().destroy();
        server.stop();
    }

    /** Lets the requests under way answer on the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

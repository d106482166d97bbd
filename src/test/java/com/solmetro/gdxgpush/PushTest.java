/*
 * Robolectric tests that drive GoodPush and the Tencent, Meizu and Xiaomi receivers, then check
 * two things: the static state that XGPushManager and XGPushConfig keep, and the Unity messages
 * read back through Sdk.awaitUnity and Sdk.unity(). Before every test, startGame marks the server
 * info as initialised and sets up a GDActivity, so each push call runs with the game activity
 * live. That push state lives in static fields and outlasts a test. Where a check depends on it,
 * the test first sets or clears what it reads, such as GoodPush.token and the local notification
 * list.
 */
package com.solmetro.gdxgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.Sdk;
import com.lanralor.server.GDServerInfo;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.solmetro.gdxgpush.common.NotificationService;
import com.solmetro.gdxgpush.receiver.MessageReceiver;
import com.solmetro.gdxgpush.receiver.MzReceiver;
import com.solmetro.gdxgpush.receiver.XiaoMiPushMsgReceiver;
import com.solmetro.gdxgpush.sdk.GoodPush;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A complete local notification in JSON, with every key and a full date-and-seconds time; the
     * second test removes one key or one part of the time to build invalid variants.
     */
    private static final String LOCAL = "{\"time\":\"2026-12-24 08:30:00\",\"msg_type\":1,\"action_type\":1,\"title\":\"t\","
            + "\"content\":\"c\",\"style_id\":1,\"builderId\":0,\"activity\":\"\",\"intent\":\"\",\"url\":\"\",\"ring_raw\":\"\","
            + "\"packageDownloadUrl\":\"\",\"small_icon\":\"\",\"custom_content\":\"{}\",\"icon_type\":0,\"lights\":1,\"ring\":1,"
            + "\"vibrate\":1,\"packageName\":\"p\",\"icon_res\":\"\"}";
    private Application app;

    @Before
    public void startGame() {
        GDServerInfo.alreadyInit = true;
        // setup() takes the activity through create, start and resume, so the game host is running
        // before any GoodPush call.
        Robolectric.buildActivity(GDActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerPushSendsTheTokenToUnityAndCachesIt() {
        // The null token and the -1 access id act as sentinels, so the asserts below can only pass
        // if registration filled both.
        GoodPush.token = null;
        GoodPush.accessId = -1;
        GoodPush.registerPush();
        // The Unity register message found by this prefix must carry the cached token, checked
        // below.
        String message = Sdk.awaitUnity("Good_XG_Message_Receiver.OnRegisterResult(");
        assertFalse(GoodPush.getToken().isEmpty());
        // XGPushManager.registerPush stores its token in XGPushConfig before calling back, so the
        // cached token must equal that value.
        assertEquals(XGPushConfig.getToken(app), GoodPush.getToken());
        assertTrue(message.contains(GoodPush.token));
        // The access id is the package name's hash masked with 0x7fffffff, which lies in 0 to
        // 2^31-1, so it can never be -1.
        assertTrue(GoodPush.accessId != -1);
        assertEquals("YOUR_MZ_APPID", XGPushConfig.mzAppId);
        assertEquals("YOUR_MI_APPKEY", XGPushConfig.miAppKey);
        // With the Xiaomi key's meta-data entry removed, registerPush(app) must set an empty key
        // rather than keep the earlier value or set null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.solmetro.mi.appkey");
        GoodPush.registerPush(app);
        assertEquals("", XGPushConfig.miAppKey);
    }

    @Test
    public void localNotificationNeedsEveryKeyAndAFullTime() throws Exception {
        // Cleared first because localNotifications is a static list that lives on between tests.
        GoodPush.clearLocalNotifications();
        GoodPush.addLocalNotification(LOCAL);
        assertEquals(1, XGPushManager.localNotifications.size());
        // The list keeps each field as it was set, so these checks show the date is passed as
        // yyyyMMdd digits and the 08:30:00 time yields min "30".
        assertEquals("20261224", XGPushManager.localNotifications.get(0).date);
        assertEquals("30", XGPushManager.localNotifications.get(0).min);
        // These three variants drop the lights key, drop the seconds and drop the date; none may
        // be added, so the count stays at 1.
        GoodPush.addLocalNotification(LOCAL.replace("\"lights\":1,", ""));
        GoodPush.addLocalNotification(LOCAL.replace("08:30:00", "08:30"));
        GoodPush.addLocalNotification(LOCAL.replace("2026-12-24 ", ""));
        assertEquals(1, XGPushManager.localNotifications.size());
        GoodPush.clearLocalNotifications();
        assertTrue(XGPushManager.localNotifications.isEmpty());
    }

    @Test
    public void accountsAndTagsReachThePushService() {
        // bindAccount empties the set before adding, appendAccount adds and delAccount removes, so
        // the set goes from {a} to {a, b} to {b}.
        GoodPush.bindAccount("a");
        GoodPush.appendAccount("b");
        GoodPush.delAccount("a");
        assertEquals(Collections.singleton("b"), XGPushManager.accounts);
        GoodPush.delAllAccount();
        assertTrue(XGPushManager.accounts.isEmpty());
        GoodPush.setTag("vip");
        assertTrue(XGPushManager.tags.contains("vip"));
        GoodPush.deleteTag("vip");
        assertFalse(XGPushManager.tags.contains("vip"));
        // The account-taking registerPush must record the account as well as register.
        GoodPush.registerPush("player", "ticket", 1, "q");
        assertTrue(XGPushManager.accounts.contains("player"));
        // unregisterPush sets XGPushConfig's token to null, so a null token shows the call reached
        // it.
        GoodPush.unregisterPush();
        assertNull(XGPushConfig.getToken(app));
    }

    @Test
    public void shownNotificationIsStoredBroadcastAndSentToUnity() {
        // Message id 7 and title Sale must be written as a row of the notification table in the
        // database named by NotificationService.DB_NAME.
        new MessageReceiver().onNotifactionShowedResult(app,
                new XGPushShowedResult(7, "Sale", "now", "{\"custom_content\":\"gift\"}", 1, "main"));
        // try-with-resources closes the cursor first, then the database.
        try (SQLiteDatabase db = app.openOrCreateDatabase(NotificationService.DB_NAME, 0, null);
             Cursor row = db.rawQuery("SELECT msg_id, title FROM notification", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(7, row.getLong(0));
            assertEquals("Sale", row.getString(1));
        }
        // get(0) expects the update-list broadcast to be the first one sent during this test.
        assertEquals("com.qq.xgdemo.activity.UPDATE_LISTVIEW", shadowOf(app).getBroadcastIntents().get(0).getAction());
        String message = Sdk.awaitUnity("Good_XG_Message_Receiver.OnNotificationShowedResult(");
        // The custom_content value inside the JSON must reach Unity under the key customContent,
        // along with an updateTime.
        assertTrue(message.contains("\"customContent\":\"gift\""));
        assertTrue(message.contains("updateTime"));
    }

    @Test
    public void receiverCallbacksKeepTheirRules() {
        MessageReceiver receiver = new MessageReceiver();
        // Custom content that is not JSON must still produce a Unity message, but one without
        // updateTime.
        receiver.onNotifactionShowedResult(app, new XGPushShowedResult(8, "t", "c", "not json", 1, "main"));
        assertFalse(Sdk.awaitUnity("Good_XG_Message_Receiver.OnNotificationShowedResult(").contains("updateTime"));

        GoodPush.token = "old";
        // A non-zero code such as 3 must leave the token as "old", while code 0 stores both the
        // token and the access id, 5.
        receiver.onRegisterResult(app, 3, new XGPushRegisterResult("new", 5, "d", "", "", (short) 0));
        assertEquals("old", GoodPush.token);
        receiver.onRegisterResult(app, 0, new XGPushRegisterResult("new", 5, "d", "", "", (short) 0));
        assertEquals("new", GoodPush.token);
        assertEquals(5, GoodPush.accessId);

        // After unregistering, GoodPush.token must match whatever XGPushConfig.getToken reports at
        // that moment, and Unity gets code 0.
        receiver.onUnregisterResult(app, 0);
        assertTrue(Sdk.awaitUnity("Good_XG_Message_Receiver.OnUnregisterResult(").contains("\"code\":0"));
        assertEquals(XGPushConfig.getToken(app), GoodPush.token);
        receiver.onSetTagResult(app, 0, "vip");
        assertTrue(Sdk.awaitUnity("Good_XG_Message_Receiver.OnSetTagResult(").contains("vip"));
        // As with shown notifications, custom_content must be forwarded to Unity as customContent.
        receiver.onTextMessage(app, new XGPushTextMessage("t", "hello", "{\"custom_content\":\"x\"}"));
        assertTrue(Sdk.awaitUnity("Good_XG_Message_Receiver.OnTextMessage(").contains("\"customContent\":\"x\""));
    }

    @Test
    public void meizuCallbacksGoToUnity() {
        MzReceiver receiver = new MzReceiver();
        // The two tags must be serialised in list order as tagList objects holding tagId and
        // tagName.
        receiver.onSubTagsStatus(app, new SubTagsStatus("200", "ok", "id-1",
                Arrays.asList(new SubTagsStatus.Tag(1, "vip"), new SubTagsStatus.Tag(2, "new"))));
        String tags = Sdk.awaitUnity("Good_XG_Message_Receiver.OnSubTagsStatus(");
        assertTrue(tags.contains("\"tagList\":[{\"tagId\":1,\"tagName\":\"vip\"},{\"tagId\":2,\"tagName\":\"new\"}]"));
        receiver.onRegisterStatus(app, new RegisterStatus("200", "ok", "", 0));
        receiver.onUnRegister(app, true);
        // The unregister result is expected at index 1 of Sdk.unity(), with true passed to Unity
        // as 1.
        assertEquals("Good_XG_Message_Receiver.OnUnRegister(1)", Sdk.unity().get(1));
    }

    @Test
    public void xiaomiSendsSuccessfulRegistrationsAndMessages() {
        XiaoMiPushMsgReceiver receiver = new XiaoMiPushMsgReceiver();
        // Result code 1 with reason "failed" must send nothing; the size check shows only the
        // code-0 registration reaches Unity, carrying reg-2.
        receiver.onReceiveRegisterResult(app, new MiPushCommandMessage("register", Arrays.asList("reg-1"), 1, "failed", null));
        receiver.onReceiveRegisterResult(app, new MiPushCommandMessage("register", Arrays.asList("reg-2"), 0, null, null));
        assertEquals(1, Sdk.unity().size());
        assertTrue(Sdk.unity().get(0).contains("\"regId\":\"reg-2\""));
        MiPushMessage message = new MiPushMessage();
        message.content = "hello";
        // The extra map must reach Unity as a JSON string nested in the message, hence the escaped
        // quotes expected below.
        message.extra = Collections.singletonMap("k", "v");
        receiver.onNotificationMessageArrived(app, message);
        String arrived = Sdk.awaitUnity("Good_XG_Message_Receiver.OnNotificationMessageArrived(");
        assertTrue(arrived.contains("\"content\":\"hello\""));
        assertTrue(arrived.contains("\"extra\":\"{\\\"k\\\":\\\"v\\\"}\""));
    }
}

/*
 * Robolectric tests that drive the SDK's login, pay and init messages through
 * GDActivity.GameSendMessageToSDK to the local user-center server from Sdk.server(), then check
 * the signed request it receives and the answer that reaches both Unity and the recorder callback.
 * Each test starts from a set-up GDActivity with recorder registered as the login and pay
 * callback, and the callbacks are cleared afterwards. Failure answers are produced by a loopback
 * HttpServer. The last two tests call GDServerConnect.getGDUrlParame and GDLog.encryptLog
 * directly, with no message flow.
 */
package com.lanralor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Base64;

import com.lanralor.core.GDMD5;
import com.lanralor.core.GDToolService;
import com.lanralor.core.http.GDHttpCallBack;
import com.lanralor.core.http.GDHttpClient;
import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.Sdk;
import com.lanralor.server.log.GDLog;
import com.lanralor.unity.GDUnitySDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import usercenter.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectTest {
    /**
     * Holds every callback answer in arrival order, JSON text on success and "failure " plus the
     * message on failure, so a test can read the n-th message's answer at index n-1.
     */
    private final List<String> sdkAnswers = new ArrayList<>();

    /**
     * Registered as both the login and the pay callback, so answers of both kinds share one list.
     */
    private final GDHttpCallBack recorder = new GDHttpCallBack() {
        @Override
        public void onSuccess(JSONObject json) {
            sdkAnswers.add(json.toString());
        }

        @Override
        public void onFailure(String errorMsg) {
            sdkAnswers.add("failure " + errorMsg);
        }
    };

    @Before
    public void startGame() {
        // Set before the activity is built, so the activity starts with it already true.
        GDServerInfo.alreadyInit = true;
        Robolectric.buildActivity(GDActivity.class).setup();
        GDUnitySDK.setLoginSuccessCallback(recorder);
        GDUnitySDK.setPayCallback(recorder);
    }

    @After
    public void clearCallbacks() {
        // The setters are called on the class, so the registration outlives this test instance;
        // nulling it stops a later test's answers from landing in this instance's list.
        GDUnitySDK.setLoginSuccessCallback(null);
        GDUnitySDK.setPayCallback(null);
    }

    @Test
    public void loginMessageIsSignedAndItsAnswerReachesUnity() throws Exception {
        UserCenterServer server = Sdk.server();
        GDActivity.GameSendMessageToSDK("{\"method\":\"login\",\"verifyInfo\":{\"openid\":\"p1\"}}");
        String answer = Sdk.awaitUnity("GDSDKReceiver.OnLoginResult(");
        JSONObject request = server.requests.get(0);
        assertEquals("1001", request.getString("act"));
        // The sign is the MD5 of key=value pairs joined by & in this fixed order; empty fields
        // such as username and childChannel still appear as "username=", and verifyInfo is written
        // as its JSON text, so reordering or dropping a field changes the hash.
        assertEquals(GDMD5.toMD5("publicKey=YOUR_PUBLIC_KEY&gameId=YOUR_GAME_ID&platformId=1&act=1001&username="
                + "&verifyInfo={\"openid\":\"p1\"}&ip=127.0.0.1&client=Andriod&os=" + GDToolService.getMobileOS()
                + "&version=1.0&channel=YOUR_CHANNEL&childChannel="), request.getString("sign"));
        assertTrue(answer.contains("\"result\":0"));
        // Exactly one answer shows the login answer reaches the SDK callback once.
        assertEquals(1, sdkAnswers.size());
        assertTrue(sdkAnswers.get(0).contains("verifyInfo"));
    }

    @Test
    public void payMessageIsSignedAndItsAnswerReachesUnity() throws Exception {
        UserCenterServer server = Sdk.server();
        GDActivity.GameSendMessageToSDK("{\"method\":\"pay\",\"orderIdfa\":{\"actorid\":\"1\",\"actorlevel\":\"2\",\"areaid\":\"3\","
                + "\"adchannel\":-1,\"adsubchannel\":\"-1\",\"logGameId\":\"1\",\"deviceid\":\"d\",\"edition\":\"2\","
                + "\"language\":\"en\",\"bundleId\":\"b\"},\"accountId\":\"a1\",\"money\":\"6\",\"param\":\"p\",\"gameServerParam\":\"s\"}");
        String answer = Sdk.awaitUnity("GDSDKReceiver.OnPayResult(");
        JSONObject request = server.requests.get(0);
        assertEquals("1002", request.getString("act"));
        assertEquals("6", request.getString("money"));
        // The pay sign uses its own field order: money and orderIdfa are left out, and act comes
        // after gameServerParam rather than near the start.
        assertEquals(GDMD5.toMD5("publicKey=YOUR_PUBLIC_KEY&gameId=YOUR_GAME_ID&platformId=1&accountId=a1&chargeType=1"
                + "&payType=midas&param=p&gameServerParam=s&act=1002&channel=YOUR_CHANNEL&childChannel="), request.getString("sign"));
        assertTrue(answer.contains("order created"));
        assertEquals(1, sdkAnswers.size());
        // This orderIdfa lacks actorlevel and the other fields, and the checks run without
        // waiting, so the rejection must happen within the call: the failure names actorlevel,
        // Unity gets result -1, and the server still holds only the first request.
        GDActivity.GameSendMessageToSDK("{\"method\":\"pay\",\"orderIdfa\":{\"actorid\":\"1\"},\"accountId\":\"a1\",\"money\":\"6\",\"param\":\"p\"}");
        assertTrue(sdkAnswers.get(1).startsWith("failure") && sdkAnswers.get(1).contains("actorlevel"));
        assertTrue(Sdk.unity().get(1).contains("\"result\":-1"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void initMessageShowsLoadingWhileTheRequestRuns() throws Exception {
        Sdk.server();
        GDActivity.GameSendMessageToSDK("{\"method\":\"init\",\"isLoadingIconEnabled\":true}");
        // The loading dialog is already showing when the send call returns, before the answer has
        // arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Sdk.awaitUnity("GDSDKReceiver.OnInitResult(").contains("\"result\":0"));
        assertFalse(loading.isShowing());
        // Static flag on GDHttpClient; set back to false so this test's value does not carry into
        // others.
        GDHttpClient.isLoadingIconEnabled = false;
    }

    @Test
    public void failuresReachUnityAndTheSdkCallback() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below with
        // getAddress().getPort().
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/500/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.createContext("/text/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        String base = "http://127.0.0.1:" + broken.getAddress().getPort();
        // Paired by index with reasons: port 1 on loopback gives a connect failure, /500 an HTTP
        // 500, and /text a 200 whose HTML body is not JSON.
        String[] servers = {"http://127.0.0.1:1", base + "/500", base + "/text"};
        String[] reasons = {"Connect", "HTTP 500", "not JSON"};
        for (int i = 0; i < servers.length; i++) {
            GDServerInfo.serverIP = servers[i];
            GDActivity.GameSendMessageToSDK("{\"method\":\"login\",\"verifyInfo\":{}}");
            // The lambda needs an effectively final copy; it waits until the i+1-th answer
            // arrives, since each round adds one.
            final int answers = i + 1;
            Sdk.await(() -> sdkAnswers.size() == answers);
            // The actual answer text is the assertion message, so a failure shows what came back.
            assertTrue(sdkAnswers.get(i), sdkAnswers.get(i).startsWith("failure") && sdkAnswers.get(i).contains(reasons[i]));
            assertTrue(Sdk.unity().get(i).contains("\"result\":-1"));
        }
        broken.stop(0);
    }

    @Test
    public void urlParamIsDataOrRequestDataByPlatform() throws Exception {
        // act 1001 is login; only it gets the requestData form on platform 1.
        JSONObject login = new JSONObject().put("act", "1001");
        GDServerInfo.platformId = "1";
        // Even on platform 1, act 4002 and the pay act 1002 are sent as "data=...".
        assertEquals("data", GDServerConnect.getGDUrlParame(new JSONObject().put("act", "4002")).split("=")[0]);
        assertEquals("data", GDServerConnect.getGDUrlParame(new JSONObject().put("act", "1002").put("money", "6")).split("=")[0]);
        String form = GDServerConnect.getGDUrlParame(login);
        assertTrue(form.startsWith("requestData="));
        // The requestData value is URL-encoded JSON that decodes back to the exact JSON text.
        assertEquals(login.toString(), URLDecoder.decode(form.substring("requestData=".length()), "UTF-8"));
        GDServerInfo.platformId = "2";
        // On platform 2, login is sent as "data=" too; platformId is static, so it is set back to
        // "1" below.
        assertTrue(GDServerConnect.getGDUrlParame(login).startsWith("data="));
        GDServerInfo.platformId = "1";
    }

    @Test
    public void logIsPlainInDebugModeAndRsaEncryptedOtherwise() throws Exception {
        // 323 bytes, more than the 117 bytes one PKCS#1 block of a 1024-bit key can hold, so
        // encryption must split it: 117 + 117 + 89 bytes give three 128-byte blocks, 384 bytes in
        // all.
        String text = "publicKey=k&verifyInfo=" + "x".repeat(300);
        // With isDebugMode as the tests leave it (true, restored below), encryptLog returns the
        // text unchanged.
        assertEquals(text, GDLog.encryptLog(text));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String settingsKey = GDServerInfo.logPublicKey;
        // encryptLog reads the key as Base64 of the X.509-encoded public key, with no line breaks.
        GDServerInfo.logPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        GDServerInfo.isDebugMode = false;
        try {
            byte[] sealed = Base64.decode(GDLog.encryptLog(text), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // Each 128-byte block is decrypted on its own and appended; equality with the input
            // shows the blocks were written in order.
            for (int i = 0; i < sealed.length; i += 128) {
                plain.write(cipher.doFinal(sealed, i, 128));
            }
            assertEquals(text, plain.toString("UTF-8"));
        } finally {
            GDServerInfo.isDebugMode = true;
            GDServerInfo.logPublicKey = settingsKey;
        }
    }
}

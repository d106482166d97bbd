/*
 * Robolectric tests for MidasHelper, which turns a pay answer into a Midas purchase and reports
 * the outcome to Unity as "good_midas_helper.MidasPayCallBack(...)". The server answer's param
 * names a productType that picks the request class sent through APMidasPayAPI; the tests read it
 * back from lastRequest, and answerPaid sets whether the purchase comes back paid. A paid order is
 * stored in the "good_midas_order" preferences until an act 3002 report succeeds, and it is
 * resubmitted at the next login if that report fails. The last test covers SPUtil's order store
 * and typed settings.
 */
package com.renvelia.midas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanralor.core.GDMD5;
import com.lanralor.plugin.GDActivity;
import com.lanralor.plugin.Sdk;
import com.lanralor.server.GDServerInfo;
import com.lanralor.unity.GDUnitySDK;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import usercenter.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class MidasHelperTest {
    /**
     * Prefix of every Midas result message for Unity; the text between it and the closing ")" is
     * usually JSON.
     */
    private static final String RESULT = "good_midas_helper.MidasPayCallBack(";
    private GDActivity game;
    private UserCenterServer server;

    @Before
    public void startGame() throws Exception {
        GDServerInfo.alreadyInit = true;
        game = Robolectric.buildActivity(GDActivity.class).setup().get();
        server = Sdk.server();
        // Runs after the activity and server exist; answerPaid(false) makes purchases come back
        // unpaid unless a test says otherwise.
        MidasHelper.initMidas();
        APMidasPayAPI.answerPaid(false);
    }

    @After
    public void clearCallbacks() {
        // Reset because the paid flag is static and would leak into the next test.
        APMidasPayAPI.answerPaid(false);
        GDUnitySDK.setLoginSuccessCallback(null);
        GDUnitySDK.setPayCallback(null);
    }

    /** A pay message whose server answer carries productType; the Midas result that Unity gets. */
    private String pay(String productType) {
        // The count is taken first so the wait ends on a new result, not one from an earlier
        // purchase.
        int before = results();
        // param is a JSON string nested in the message's JSON, hence the double escaping; only
        // productType changes between calls.
        GDActivity.GameSendMessageToSDK("{\"method\":\"pay\",\"orderIdfa\":{\"actorid\":\"1\",\"actorlevel\":\"2\",\"areaid\":\"3\","
                + "\"adchannel\":-1,\"adsubchannel\":\"-1\",\"logGameId\":\"1\",\"deviceid\":\"d\",\"edition\":\"2\",\"language\":\"en\","
                + "\"bundleId\":\"b\"},\"accountId\":\"u1\",\"money\":\"6\",\"gameServerParam\":\"s\",\"param\":\"{\\\"productType\\\":\\\""
                + productType + "\\\",\\\"userId\\\":\\\"u1\\\",\\\"saveValue\\\":\\\"60\\\",\\\"serviceCode\\\":\\\"vip\\\","
                + "\\\"goodsTokenUrl\\\":\\\"token-url\\\"}\"}");
        Sdk.await(() -> results() > before);
        // reduce keeps the last matching message, the result of this purchase.
        return Sdk.unity().stream().filter(m -> m.startsWith(RESULT)).reduce((a, b) -> b).get();
    }

    private int results() {
        return (int) Sdk.unity().stream().filter(m -> m.startsWith(RESULT)).count();
    }

    private SharedPreferences orders() {
        return game.getSharedPreferences("good_midas_order", Context.MODE_PRIVATE);
    }

    @Test
    public void eachProductTypeIsBoughtWithTheAnswersRequest() {
        // productType 0 makes a game-coin request with openId from userId, saveValue 60 and no
        // changeable amount; unpaid, it gives resultCode 2.
        assertTrue(pay("0").contains("\"resultCode\":\"2\""));
        APMidasGameRequest coins = (APMidasGameRequest) APMidasPayAPI.lastRequest;
        assertEquals("u1", coins.openId);
        assertEquals("60", coins.saveValue);
        assertFalse(coins.isCanChange);
        // productType 2 subscribes with autoPay on, 4 with autoPay off, and 5 buys goods by token
        // URL, whose result carries payCallbackMsg.
        pay("2");
        APMidasSubscribeRequest subscription = (APMidasSubscribeRequest) APMidasPayAPI.lastRequest;
        assertTrue(subscription.autoPay);
        assertEquals("vip", subscription.serviceCode);
        pay("4");
        assertFalse(((APMidasSubscribeRequest) APMidasPayAPI.lastRequest).autoPay);
        assertTrue(pay("5").contains("payCallbackMsg"));
        assertEquals("token-url", ((APMidasGoodsRequest) APMidasPayAPI.lastRequest).goodsTokenUrl);
        // Unpaid purchases leave no stored order.
        assertTrue(orders().getAll().isEmpty());
    }

    @Test
    public void paidResultIsReportedAndKeptUntilConfirmed() throws Exception {
        APMidasPayAPI.answerPaid(true);
        assertTrue(pay("0").contains("\"resultCode\":\"0\""));
        // The wait ends only when the report has reached the server as the second request and its
        // stored order has been removed.
        Sdk.await(() -> server.requests.size() == 2 && orders().getAll().isEmpty());
        JSONObject report = server.requests.get(1);
        String orderId = report.getString("orderId");
        assertEquals("3002", report.getString("act"));
        assertTrue(orderId.startsWith("GD"));
        // The report sign joins publicKey, act, platformId, gameId, orderId and money in this
        // order.
        assertEquals(GDMD5.toMD5("publicKey=YOUR_PUBLIC_KEY&act=3002&platformId=1&gameId=YOUR_GAME_ID&orderId=" + orderId
                + "&money=6"), report.getString("sign"));
    }

    @Test
    public void unconfirmedOrderIsResubmittedAtTheNextLogin() throws Exception {
        APMidasPayAPI.answerPaid(true);
        // Port 1 makes the report fail; payCallback is fed a productType 5 answer with orderId o-1
        // directly, skipping the pay message.
        GDServerInfo.serverIP = "http://127.0.0.1:1";
        GDUnitySDK.payCallback.onSuccess(new JSONObject("{\"result\":0,\"payCallbackMsg\":{},"
                + "\"param\":\"{\\\"productType\\\":\\\"5\\\",\\\"orderId\\\":\\\"o-1\\\",\\\"money\\\":\\\"6\\\",\\\"userId\\\":\\\"u1\\\"}\"}"));
        // Waits for the failure to be logged, after which the order must still be stored.
        Sdk.await(() -> ShadowLog.getLogsForTag("GOOD_MidasHelper").stream().anyMatch(l -> l.msg.startsWith("onFailure")));
        assertTrue(orders().contains("o-1"));

        Sdk.server();
        // Logging in with env 2 resubmits the stored order and switches Midas to the "test"
        // environment.
        GDActivity.GameSendMessageToSDK("{\"method\":\"login\",\"verifyInfo\":{\"openid\":\"u1\",\"env\":2}}");
        Sdk.await(() -> orders().getAll().isEmpty());
        // The resubmitted report is the second request recorded, with the stored order's id.
        JSONObject resubmitted = server.requests.get(1);
        assertEquals("3002", resubmitted.getString("act"));
        assertEquals("o-1", resubmitted.getString("orderId"));
        assertEquals("test", APMidasPayAPI.env);
        // Even with empty JSON, the request carries the openId u1 kept from login.
        MidasHelper.switchPartitionId("{}");
        assertEquals("u1", APMidasPayAPI.lastRequest.openId);
    }

    @Test
    public void payAnswersThatCannotBuyTellUnity() throws Exception {
        // The four answers map to codes in order: the server's result 7 is passed on, a missing
        // param gives -2, a param lacking the needed fields gives -50, and onFailure gives -1.
        GDUnitySDK.payCallback.onSuccess(new JSONObject("{\"result\":7,\"message\":\"closed\",\"payCallbackMsg\":{}}"));
        GDUnitySDK.payCallback.onSuccess(new JSONObject("{\"result\":0,\"payCallbackMsg\":{}}"));
        GDUnitySDK.payCallback.onSuccess(new JSONObject("{\"result\":0,\"payCallbackMsg\":{},\"param\":\"{\\\"productType\\\":\\\"0\\\"}\"}"));
        GDUnitySDK.payCallback.onFailure("down");
        String[] codes = {"7", "-2", "-50", "-1"};
        for (int i = 0; i < codes.length; i++) {
            // Strips the prefix and the closing ")" to parse the JSON result.
            assertEquals(codes[i], new JSONObject(Sdk.unity().get(i).substring(RESULT.length(), Sdk.unity().get(i).length() - 1)).getString("resultCode"));
        }
    }

    @Test
    public void gameBuysCoinsDirectly() {
        // Unlike the pay path, direct coin buying allows a changeable amount; unpaid, it gives
        // resultCode 2.
        MidasHelper.buyCoins("{\"openId\":\"u1\",\"zoneId\":\"2\"}", "60", "1");
        assertEquals("60", APMidasPayAPI.lastRequest.saveValue);
        assertTrue(APMidasPayAPI.lastRequest.isCanChange);
        assertTrue(Sdk.awaitUnity(RESULT).contains("\"resultCode\":\"2\""));
        // Empty details and amount get the bare MidasPayNeedLogin result, with no JSON.
        MidasHelper.buyCoins("{}", "", "1");
        assertEquals(RESULT + "MidasPayNeedLogin)", Sdk.unity().get(1));
    }

    @Test
    public void spUtilKeepsOrdersAndTypedSettings() {
        // Orders are kept by order id; a missing key returns the given default.
        SPUtil.putOrder(game, "o-1", "data=x");
        SPUtil.putOrder(game, "o-2", "data=y");
        assertEquals("data=x", SPUtil.getOrder(game, "o-1", null));
        assertEquals(2, SPUtil.getOrderAll(game).size());
        assertTrue(SPUtil.removeOrderKey(game, "o-1"));
        assertNull(SPUtil.getOrder(game, "o-1", null));
        // get returns a value of the default's type; a missing key gives back the default, as with
        // "missing" and 1 below.
        SPUtil.set(game, SPUtil.USERID, 7);
        SPUtil.set(game, "sound", Boolean.TRUE);
        SPUtil.set(game, "name", "hero");
        assertEquals(7, SPUtil.get(game, SPUtil.USERID, 0));
        assertTrue(SPUtil.get(game, "sound", Boolean.FALSE));
        assertEquals("hero", SPUtil.get(game, "name", ""));
        assertEquals(1, SPUtil.get(game, "missing", 1));
        // deleteShared_prefs is false for a file that does not exist and true for ORDER_SP.xml,
        // which clears every order; later puts still work.
        assertFalse(SPUtil.deleteShared_prefs(game, "missing.xml"));
        assertTrue(SPUtil.deleteShared_prefs(game, "ORDER_SP.xml"));
        assertTrue(SPUtil.getOrderAll(game).isEmpty());
        SPUtil.putOrder(game, "o-3", "data=z");
        assertEquals(1, SPUtil.getOrderAll(game).size());
    }
}

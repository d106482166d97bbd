/*
 * Connects a Unity game to the Midas pay API on Android. When the game SDK reports a login, it
 * builds a shared game request and sets the pay environment. When the SDK reports a pay order, it
 * launches the matching Midas purchase and sends the result to Unity as a JSON message. initMidas
 * must run first so both GDHttpCallBack handlers are registered with GDUnitySDK. After a
 * successful Midas payment, the order is reported to the game server with an MD5 signature; the
 * report is stored in SharedPreferences first and removed only when the server answers, and
 * checkOrder resubmits any leftovers after the next login. All state is static and every path
 * reads UnityPlayer.currentActivity, so an activity must be live.
 */
package com.renvelia.midas;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanralor.core.GDMD5;
import com.lanralor.core.http.GDHttpCallBack;
import com.lanralor.core.http.GDHttpClient;
import com.lanralor.server.GDServerConnect;
import com.lanralor.server.GDServerInfo;
import com.lanralor.server.log.GDLog;
import com.lanralor.unity.GDUnitySDK;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the fields below are shared by all logins and purchases in the
 * process.
 */
public class MidasHelper {
    private static final String TAG = "GOOD_MidasHelper";
    /**
     * UnitySendMessage targets this Unity object and the method named by PAY_CALLBACK on every
     * path that reports to the game, so a rename on the Unity side must be mirrored here.
     */
    private static String UNITY_OBJ = "good_midas_helper";
    private static String PAY_CALLBACK = "MidasPayCallBack";
    /**
     * Offer id copied into every Midas request this class builds: the login request, coins, goods
     * and subscriptions.
     */
    private static String offerId = "YOUR_MIDAS_OFFER_ID";
    /**
     * Name of the SharedPreferences file that holds unconfirmed server reports, keyed by orderId,
     * with the signed report JSON as the value.
     */
    private static String SHARED_PREF_NAME = "good_midas_order";

    /**
     * Shared request that is replaced on each parsed login and handed to APMidasPayAPI.init by
     * switchPartitionId; until a login arrives, it is the empty request created at class load.
     */
    private static APMidasGameRequest request = new APMidasGameRequest();

    /**
     * Login handler. It unwraps result, then param, then verifyInfo, rebuilds the shared request
     * from verifyInfo, picks the Midas environment, and finally triggers checkOrder; a failure at
     * any level stops the chain silently.
     */
    private static GDHttpCallBack loginSuccessCallback = new GDHttpCallBack() {
        @Override
        public void onSuccess(JSONObject json) {
            Log.d(TAG, "onSuccess: " + json.toString());
            int result = -1;
            try {
                // If "result" is missing or not an int, result stays -1 and nothing below runs.
                result = json.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result == 0) {
                JSONObject paramJson = null;
                try {
                    // "param" is itself a JSON string inside the response, so it is parsed a
                    // second time; verifyInfo below is nested the same way.
                    String paramString = json.getString("param");
                    paramJson = new JSONObject(paramString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (paramJson != null) {
                    JSONObject verifyInfo = null;
                    try {
                        String paramString = paramJson.getString("verifyInfo");
                        verifyInfo = new JSONObject(paramString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (verifyInfo != null) {
                        // A fresh request is built so that no field from an earlier login carries
                        // over.
                        request = new APMidasGameRequest();

                        request.offerId = offerId;
                        // optString yields "" for absent keys, so missing fields become empty
                        // strings, not null. The keys here are "midas_openKey" and lowercase
                        // "pfkey", unlike the pay payloads further down.
                        request.openId = verifyInfo.optString("openid");
                        request.openKey = verifyInfo.optString("midas_openKey");
                        request.sessionId = verifyInfo.optString("sessionId");
                        request.sessionType = verifyInfo.optString("sessionType");
                        request.pf = verifyInfo.optString("pf");
                        request.pfKey = verifyInfo.optString("pfkey");

                        // A missing env defaults to 1, which selects "release"; any other value,
                        // such as 0 or 2, selects "test".
                        int envIndex = verifyInfo.optInt("env", 1);
                        if (envIndex == 1) {
                            APMidasPayAPI.setEnv("release");
                        } else {
                            APMidasPayAPI.setEnv("test");
                        }
                        APMidasPayAPI.setLogEnable(true);
                        // Runs only after a fully parsed login, so leftover orders are resubmitted
                        // at most once per login.
                        checkOrder();
                    }
                }
            }
        }

        // Login failures produce no Unity message and leave the shared request unchanged.
        @Override
        public void onFailure(String errorMsg) {

        }
    };

    /**
     * Pay handler. It turns the SDK's server order response into one of four Midas purchase flows
     * chosen by productType, or into an error message for Unity when the response is not usable.
     */
    private static GDHttpCallBack payCallback = new GDHttpCallBack() {
        @Override
        public void onSuccess(JSONObject json) {
            Log.d(TAG, "onSuccess: " + json.toString());
            int result = -1;
            String message = "";
            JSONObject requestParam = null;
            // getInt runs first in this single try block, so if it throws, message stays "" and
            // requestParam stays null. If only payCallbackMsg is missing, result and message are
            // kept and requestParam stays null.
            try {
                result = json.getInt("result");
                message = json.optString("message");
                requestParam = json.getJSONObject("payCallbackMsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any nonzero result, including -1 from a parse failure, goes back with resultCode and
            // payCode both set to it; for example, result 3 gives "3" and "3". With org.json,
            // putting a null requestParam leaves the payCallbackMsg key out.
            if (result != 0) {
                JSONObject errJson = new JSONObject();
                try {
                    errJson.put("resultCode", String.valueOf(result));
                    errJson.put("payCode", String.valueOf(result));
                    errJson.put("resultMsg", message);
                    errJson.put("payCallbackMsg", requestParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, errJson.toString());
            } else {
                JSONObject paramJson = null;
                try {
                    String paramString = json.getString("param");
                    paramJson = new JSONObject(paramString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The server accepted the order but "param" was missing or not valid JSON, which
                // is reported as -2.
                if (paramJson == null) {
                    JSONObject errJson = new JSONObject();
                    try {
                        errJson.put("resultCode", String.valueOf(-2));
                        errJson.put("payCode", "-2");
                        errJson.put("resultMsg", message);
                        errJson.put("payCallbackMsg", requestParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, errJson.toString());
                } else {
                    // "4" leads to a subscription without auto-renew, "2" to one with auto-renew,
                    // "0" to buyCoins and "5" to buyGoods; any other productType launches nothing
                    // and sends no message to Unity.
                    String productType = paramJson.optString("productType");
                    if ("4".equals(productType)) {
                        Log.d(TAG, "onSuccess: 准备购买月卡 - 非自动续费");
                        buySubscribe(paramJson, requestParam, false);
                    } else if ("2".equals(productType)) {
                        Log.d(TAG, "onSuccess: 准备购买月卡 - 自动续费");
                        buySubscribe(paramJson, requestParam, true);
                    } else if ("0".equals(productType)) {
                        Log.d(TAG, "onSuccess: 准备购买金币");
                        buyCoins(paramJson, requestParam);
                    } else if ("5".equals(productType)) {
                        Log.d(TAG, "onSuccess: 购买道具");
                        buyGoods(paramJson, requestParam);
                    }
                }
            }
        }

        // A transport-level failure is reported as -1 with no payCallbackMsg, because no server
        // payload exists to echo back.
        @Override
        public void onFailure(String errorMsg) {
            Log.d(TAG, "onFailure: " + errorMsg);
            JSONObject errJson = new JSONObject();
            try {
                errJson.put("resultCode", "-1");
                errJson.put("resultMsg", errorMsg);
                errJson.put("payCode", "-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, errJson.toString());
        }

        // Launches a Midas goods purchase with token type 1 and the server-supplied goodsTokenUrl
        // (default ""), then, on success, reports the order to the server and always forwards the
        // Midas result to Unity.
        private void buyGoods(final JSONObject paramJson, final JSONObject requestParam) {
            // orderId and money are captured now so the asynchronous Midas callback can sign and
            // report the same order.
            final String mOrderId = paramJson.optString("orderId");
            final String mMoney = paramJson.optString("money");

            APMidasGoodsRequest request = new APMidasGoodsRequest();

            request.offerId = offerId;
            request.openId = paramJson.optString("userId");
            request.openKey = paramJson.optString("userKey");
            request.sessionId = paramJson.optString("sessionId");
            request.sessionType = paramJson.optString("sessionType");
            request.pf = paramJson.optString("pf");
            request.pfKey = paramJson.optString("pfKey");
            // zoneId falls back to "1" when the server omits it.
            request.zoneId = paramJson.optString("zoneId", "1");
            request.acctType = "common";
            request.tokenType = 1;
            request.goodsTokenUrl = paramJson.optString("goodsTokenUrl", "");

            // Icon resource id for the pay screen; getResource returns 0 when the drawable does
            // not exist.
            request.resId = getResource(UnityPlayer.currentActivity, "game_n_yen_gou", "drawable");

            APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request, new IAPMidasPayCallBack() {
                private final String orderId = mOrderId;
                private final String money = mMoney;
                private final JSONObject reqParam = requestParam;

                // The need-login case is sent to Unity as resultCode "-50" with payCode "0", along
                // with the original server payload.
                @Override
                public void MidasPayNeedLogin() {
                    JSONObject errJson = new JSONObject();
                    try {
                        errJson.put("resultCode", "-50");
                        errJson.put("payCode", "0");
                        errJson.put("resultMsg", "MidasPayNeedLogin");
                        errJson.put("payCallbackMsg", reqParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, errJson.toString());
                }

                @Override
                public void MidasPayCallBack(APMidasResponse apMidasResponse) {
                    JSONObject json = new JSONObject();
                    if (apMidasResponse.resultCode == 0) {
                        try {
                            // The signature covers exactly these fields in this order. For
                            // example, orderId "A1" and money "6" give
                            // "publicKey=<key>&act=3002&platformId=<p>&gameId=<g>&orderId=A1&money=6",
                            // which is hashed with GDMD5.
                            String signStr = "publicKey=" + GDServerInfo.publicKey + "&act=" + "3002" +
                                    "&platformId=" + GDServerInfo.platformId +
                                    "&gameId=" + GDServerInfo.gameId +
                                    "&orderId=" + orderId +
                                    "&money=" + money;

                            JSONObject client = new JSONObject();
                            client.put("orderId", orderId);
                            client.put("money", money);
                            client.put("platformId", GDServerInfo.platformId);
                            client.put("gameId", GDServerInfo.gameId);
                            client.put("tencentPayChannel", apMidasResponse.payChannel);
                            client.put("act", "3002");
                            client.put("sign", GDMD5.toMD5(signStr));

                            String url = GDServerInfo.serverIP.replace(" ", "") + "/usercenter/chargeManager.do";
                            String urlParam = GDServerConnect.getGDUrlParame(client);
                            GDLog.log(urlParam);

                            // kept until the server confirms, so checkOrder can resubmit it
                            saveOrder(orderId, client.toString());

                            // The stored record is removed as soon as onSuccess fires. onFailure
                            // leaves it in place, so checkOrder resubmits it after the next login.
                            GDHttpClient httpClient = new GDHttpClient();
                            httpClient.Ok(urlParam, url, UnityPlayer.currentActivity, new GDHttpCallBack() {
                                private final String okOrderId = orderId;

                                @Override
                                public void onSuccess(JSONObject result) {
                                    Log.d(TAG, "onSuccess: -----" + result.toString());
                                    deleteOrder(okOrderId);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    Log.d(TAG, "onFailure: -----" + errorMsg);
                                }
                            });

                        } catch (Exception e) {
                            // Failures while building or sending the report are only printed; the
                            // Unity message below is still sent.
                            e.printStackTrace();
                        }
                    }
                    // payCode is always "0" on this path, unlike the server-error paths where it
                    // repeats resultCode. realSaveNum, payChannel, payState and provideState are
                    // passed through as strings.
                    try {
                        json.put("resultCode", String.valueOf(apMidasResponse.resultCode));
                        json.put("resultMsg", apMidasResponse.resultMsg);
                        json.put("payCode", "0");
                        json.put("realSaveNum", String.valueOf(apMidasResponse.realSaveNum));
                        json.put("payChannel", String.valueOf(apMidasResponse.payChannel));
                        json.put("payState", String.valueOf(apMidasResponse.payState));
                        json.put("provideState", String.valueOf(apMidasResponse.provideState));
                        json.put("payCallbackMsg", reqParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "MidasPayCallBack: " + json.toString());
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, json.toString());
                }
            });
        }

        // Launches a Midas game-currency purchase using the server payload, and reports and relays
        // the result the same way buyGoods does.
        private void buyCoins(final JSONObject paramJson, final JSONObject requestParam) {
            final String mOrderId = paramJson.optString("orderId");
            final String mMoney = paramJson.optString("money");

            APMidasGameRequest request = new APMidasGameRequest();

            request.offerId = offerId;
            request.openId = paramJson.optString("userId");
            request.openKey = paramJson.optString("userKey");
            request.sessionId = paramJson.optString("sessionId");
            request.sessionType = paramJson.optString("sessionType");
            request.pf = paramJson.optString("pf");
            request.pfKey = paramJson.optString("pfKey");
            request.zoneId = paramJson.optString("zoneId", "1");
            request.saveValue = paramJson.optString("saveValue", "");
            // An empty or missing saveValue lets the player change the amount (isCanChange true);
            // a given amount such as "60" is fixed (false).
            request.isCanChange = request.saveValue.equals("");
            request.acctType = "common";

            request.resId = getResource(UnityPlayer.currentActivity, "game_coin_icon", "drawable");

            APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request, new IAPMidasPayCallBack() {
                private final String orderId = mOrderId;
                private final String money = mMoney;
                private final JSONObject reqParam = requestParam;

                @Override
                public void MidasPayNeedLogin() {
                    JSONObject errJson = new JSONObject();
                    try {
                        errJson.put("resultCode", "-50");
                        errJson.put("payCode", "0");
                        errJson.put("resultMsg", "MidasPayNeedLogin");
                        errJson.put("payCallbackMsg", reqParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, errJson.toString());
                }

                @Override
                public void MidasPayCallBack(APMidasResponse apMidasResponse) {
                    JSONObject json = new JSONObject();
                    // Same report flow as buyGoods: sign, store the record, send it, then delete
                    // the record on onSuccess.
                    if (apMidasResponse.resultCode == 0) {
                        try {
                            String signStr = "publicKey=" + GDServerInfo.publicKey + "&act=" + "3002" +
                                    "&platformId=" + GDServerInfo.platformId +
                                    "&gameId=" + GDServerInfo.gameId +
                                    "&orderId=" + orderId +
                                    "&money=" + money;

                            JSONObject client = new JSONObject();
                            client.put("orderId", orderId);
                            client.put("money", money);
                            client.put("platformId", GDServerInfo.platformId);
                            client.put("gameId", GDServerInfo.gameId);
                            client.put("tencentPayChannel", apMidasResponse.payChannel);
                            client.put("act", "3002");
                            client.put("sign", GDMD5.toMD5(signStr));

                            // The report goes to the same charge endpoint for every product type.
                            String url = GDServerInfo.serverIP.replace(" ", "") + "/usercenter/chargeManager.do";
                            String urlParam = GDServerConnect.getGDUrlParame(client);
                            GDLog.log(urlParam);

                            // kept until the server confirms, so checkOrder can resubmit it
                            saveOrder(orderId, client.toString());

                            GDHttpClient httpClient = new GDHttpClient();
                            httpClient.Ok(urlParam, url, UnityPlayer.currentActivity, new GDHttpCallBack() {
                                private final String okOrderId = orderId;

                                @Override
                                public void onSuccess(JSONObject result) {
                                    Log.d(TAG, "onSuccess: -----" + result.toString());
                                    deleteOrder(okOrderId);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    Log.d(TAG, "onFailure: -----" + errorMsg);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent whether or not the server report above succeeded or was even attempted.
                    try {
                        json.put("resultCode", String.valueOf(apMidasResponse.resultCode));
                        json.put("resultMsg", apMidasResponse.resultMsg);
                        json.put("payCode", "0");
                        json.put("realSaveNum", String.valueOf(apMidasResponse.realSaveNum));
                        json.put("payChannel", String.valueOf(apMidasResponse.payChannel));
                        json.put("payState", String.valueOf(apMidasResponse.payState));
                        json.put("provideState", String.valueOf(apMidasResponse.provideState));
                        json.put("payCallbackMsg", reqParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "MidasPayCallBack: " + json.toString());
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, json.toString());
                }
            });
        }

        // Launches a Midas subscription. isAutoPay is true for productType "2" and false for "4",
        // as chosen in onSuccess above.
        public void buySubscribe(final JSONObject paramJson, final JSONObject requestParam, final boolean isAutoPay) {
            final String mOrderId = paramJson.optString("orderId");
            final String mMoney = paramJson.optString("money");

            APMidasSubscribeRequest request = new APMidasSubscribeRequest();
            request.offerId = offerId;
            request.openId = paramJson.optString("userId");
            request.openKey = paramJson.optString("userKey");
            request.sessionId = paramJson.optString("sessionId");
            request.sessionType = paramJson.optString("sessionType");
            request.pf = paramJson.optString("pf");
            request.pfKey = paramJson.optString("pfKey");
            request.zoneId = paramJson.optString("zoneId", "1");
            request.acctType = "common";
            // The quantity is fixed at "1" and cannot be changed by the player.
            request.saveValue = "1";
            request.isCanChange = false;

            String mServiceCode = paramJson.optString("serviceCode");
            String mProductType = paramJson.optString("productType");
            request.serviceCode = mServiceCode;
            request.serviceName = paramJson.optString("serviceName");
            // Reads "productid" in lowercase, while the other keys use camel case.
            request.productId = paramJson.optString("productid");
            // Passes the auto-renew choice that onSuccess derived from productType.
            request.setAutoPay(isAutoPay);

            request.resId = getResource(UnityPlayer.currentActivity, "game_sub_icon", "drawable");

            Log.d(TAG, "buySubscribe: " + paramJson.toString() + "\n" + requestParam.toString());
            APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request, new IAPMidasPayCallBack() {
                private final String orderId = mOrderId;
                private final String money = mMoney;
                private final JSONObject reqParam = requestParam;
                private final String serviceCode = mServiceCode;
                private final String productType = mProductType;

                @Override
                public void MidasPayNeedLogin() {
                    JSONObject errJson = new JSONObject();
                    try {
                        errJson.put("resultCode", "-50");
                        errJson.put("payCode", "0");
                        errJson.put("resultMsg", "MidasPayNeedLogin");
                        errJson.put("payCallbackMsg", reqParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, errJson.toString());
                }

                @Override
                public void MidasPayCallBack(APMidasResponse apMidasResponse) {
                    JSONObject json = new JSONObject();
                    // The subscription report differs from the others only by the added
                    // serviceCode and productType fields.
                    if (apMidasResponse.resultCode == 0) {
                        try {
                            String signStr = "publicKey=" + GDServerInfo.publicKey + "&act=" + "3002" +
                                    "&platformId=" + GDServerInfo.platformId +
                                    "&gameId=" + GDServerInfo.gameId +
                                    "&orderId=" + orderId +
                                    "&money=" + money;

                            JSONObject client = new JSONObject();
                            // serviceCode and productType are sent in the report but are not part
                            // of signStr, so the signature covers the same fields as for coins and
                            // goods.
                            client.put("serviceCode", serviceCode);
                            client.put("productType", productType);
                            client.put("tencentPayChannel", apMidasResponse.payChannel);
                            client.put("orderId", orderId);
                            client.put("money", money);
                            client.put("platformId", GDServerInfo.platformId);
                            client.put("gameId", GDServerInfo.gameId);
                            client.put("act", "3002");
                            client.put("sign", GDMD5.toMD5(signStr));

                            String url = GDServerInfo.serverIP.replace(" ", "") + "/usercenter/chargeManager.do";

                            String urlParam = GDServerConnect.getGDUrlParame(client);
                            GDLog.log(urlParam);

                            // kept until the server confirms, so checkOrder can resubmit it
                            saveOrder(orderId, client.toString());

                            GDHttpClient httpClient = new GDHttpClient();
                            httpClient.Ok(urlParam, url, UnityPlayer.currentActivity, new GDHttpCallBack() {
                                private final String okOrderId = orderId;

                                @Override
                                public void onSuccess(JSONObject result) {
                                    Log.d(TAG, "onSuccess: -----" + result.toString());
                                    deleteOrder(okOrderId);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    Log.d(TAG, "onFailure: -----" + errorMsg);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same Unity payload shape as the coin and goods flows, with payCode "0" and
                    // the original server payload echoed back.
                    try {
                        json.put("resultCode", String.valueOf(apMidasResponse.resultCode));
                        json.put("payCode", "0");
                        json.put("resultMsg", apMidasResponse.resultMsg);
                        json.put("realSaveNum", String.valueOf(apMidasResponse.realSaveNum));
                        json.put("payChannel", String.valueOf(apMidasResponse.payChannel));
                        json.put("payState", String.valueOf(apMidasResponse.payState));
                        json.put("provideState", String.valueOf(apMidasResponse.provideState));
                        json.put("payCallbackMsg", reqParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "MidasPayCallBack: " + json.toString());
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, json.toString());
                }
            });
        }
    };

    /**
     * commit writes synchronously before the server request is sent, so the record survives if the
     * app stops mid-request. A second save with the same orderId overwrites the first.
     */
    private static void saveOrder(String orderId, String orderJson) {
        SharedPreferences sp = getSharedPref();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(orderId, orderJson);
        editor.commit();
    }

    /**
     * Removing an orderId that is not stored changes nothing.
     */
    private static void deleteOrder(String orderId) {
        SharedPreferences sp = getSharedPref();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(orderId);
        editor.commit();
    }

    /**
     * Returns null when no record exists for orderId.
     */
    private static String getOrder(String orderId) {
        SharedPreferences sp = getSharedPref();
        return sp.getString(orderId, null);
    }

    /**
     * Opens the private order file through the current Unity activity, so it needs a live
     * activity.
     */
    private static SharedPreferences getSharedPref() {
        return UnityPlayer.currentActivity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Resends every stored report unchanged, with its original signature. Each record is deleted
     * only when its resend reaches onSuccess, so failed resends stay for the next login.
     */
    private static void checkOrder() {
        Map<String, ?> map = getSharedPref().getAll();

        // With no stored orders, it logs and returns without any network call.
        if (map == null || map.isEmpty()) {
            Log.d(TAG, "checkOrder: 没有漏单了！");
            return;
        }

        Log.d(TAG, "checkOrder: 存在漏单：重新提交");
        for (String key : map.keySet()) {
            GDLog.log("漏单key" + key);
            // Each value is read back as a string; a null result skips that key.
            String thisOrder = getOrder(key);
            if (thisOrder == null) continue;
            try {
                // A record that does not parse as JSON is skipped and stays stored.
                JSONObject client = new JSONObject(thisOrder);

                String url = GDServerInfo.serverIP.replace(" ", "") + "/usercenter/chargeManager.do";
                GDLog.log(client.toString());
                GDHttpClient httpClient = new GDHttpClient();
                httpClient.Ok(GDServerConnect.getGDUrlParame(client), url, UnityPlayer.currentActivity, new GDHttpCallBack() {
                    // Captures the key of this iteration so the asynchronous reply deletes the
                    // matching record.
                    private final String okOrderId = key;

                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d(TAG, "onSuccess: -----" + result.toString());
                        deleteOrder(okOrderId);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Log.d(TAG, "onFailure: -----" + errorMsg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before the SDK's login and pay events; without it, neither handler receives
     * anything and no purchase is launched.
     */
    public static void initMidas() {
        GDUnitySDK.setLoginSuccessCallback(loginSuccessCallback);
        GDUnitySDK.setPayCallback(payCallback);
    }

    /**
     * Initializes Midas with the shared request from the latest login; if called before any login,
     * it uses the empty request created at class load.
     */
    public static void switchPartitionId(String json) {
        APMidasPayAPI.init(UnityPlayer.currentActivity, request);
    }

    /**
     * Looks up a resource id by name and type in the app's own package. It returns 0 both when the
     * resource is absent and when the lookup throws.
     */
    private static int getResource(Context context, String name, String type) {
        int identifier;
        try {
            String packageName = context.getPackageName();
            identifier = context.getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            identifier = 0;
        }
        return identifier;
    }

    /**
     * Registers only the pay handler, so login handling and checkOrder stay inactive unless
     * initMidas was called.
     */
    public static void initPayCallback() {
        GDUnitySDK.setPayCallback(payCallback);
    }

    /**
     * Launches a coin purchase directly from Unity-supplied JSON. Unlike the server-driven flow,
     * it stores no order, sends no server report, and reads the keys "openId", "openKey" and
     * "_pf".
     */
    public static void buyCoins(String jsonParam, String buyNum, String isCanChange) {
        try {
            JSONObject json = new JSONObject(jsonParam);
            APMidasGameRequest request = new APMidasGameRequest();

            request.offerId = offerId;
            request.openId = json.optString("openId");
            request.openKey = json.optString("openKey");
            request.sessionId = json.optString("sessionId");
            request.sessionType = json.optString("sessionType");
            // No fallback here, so a missing zoneId becomes "".
            request.zoneId = json.optString("zoneId");
            request.pf = json.optString("_pf");
            request.pfKey = json.optString("pfKey");
            request.saveValue = buyNum;
            // isCanChange is set only when buyNum is non-empty: "1" makes it true and any other
            // value false. With an empty buyNum, the request keeps its initial isCanChange.
            if (buyNum.length() > 0) request.isCanChange = "1".equals(isCanChange);
            request.acctType = "common";

            request.resId = getResource(UnityPlayer.currentActivity, "game_coin_icon", "drawable");

            APMidasPayAPI.launchPay(UnityPlayer.currentActivity, request, new IAPMidasPayCallBack() {
                @Override
                public void MidasPayNeedLogin() {
                    // This path sends the plain text "MidasPayNeedLogin" instead of a JSON object.
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, "MidasPayNeedLogin");
                }

                @Override
                public void MidasPayCallBack(APMidasResponse apMidasResponse) {
                    // The result carries neither payCode nor payCallbackMsg, since no server
                    // payload exists on this path.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("resultCode", String.valueOf(apMidasResponse.resultCode));
                        json.put("resultMsg", apMidasResponse.resultMsg);
                        json.put("realSaveNum", String.valueOf(apMidasResponse.realSaveNum));
                        json.put("payChannel", String.valueOf(apMidasResponse.payChannel));
                        json.put("payState", String.valueOf(apMidasResponse.payState));
                        json.put("provideState", String.valueOf(apMidasResponse.provideState));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, PAY_CALLBACK, json.toString());
                }
            });

        } catch (JSONException e) {
            // Invalid jsonParam means nothing is launched and nothing is sent to Unity.
            e.printStackTrace();
        }
    }
}

// Stand-in for the Midas billing SDK (a billing service, not here).
// launchPay answers unpaid (resultCode 2) unless a test has called answerPaid(true); a request
// with no openId answers MidasPayNeedLogin.
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    public static String env;
    public static boolean logEnable;
    public static APMidasBaseRequest lastRequest;
    private static boolean paid = false;

    /** For tests only: the answer of the next launches. */
    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setEnv(String environment) { env = environment; }
    public static void setLogEnable(boolean enable) { logEnable = enable; }

    public static void init(Activity activity, APMidasBaseRequest request) {
        lastRequest = request;
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        lastRequest = request;
        if (request.openId == null || request.openId.isEmpty()) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = paid ? 0 : 2;
        response.resultMsg = paid ? "paid" : "unpaid";
        response.payState = paid ? 0 : 2;
        callBack.MidasPayCallBack(response);
    }
}

// Stand-in for the Midas billing SDK (a billing service, not here).
// The result of one launchPay.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg;
    public int realSaveNum;
    public int payChannel;
    public int payState;
    public int provideState;
}

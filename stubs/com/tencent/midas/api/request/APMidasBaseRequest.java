// Stand-in for the Midas billing SDK (a billing service, not here).
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId, openId, openKey, sessionId, sessionType, pf, pfKey, zoneId, acctType;
    public String saveValue = "";
    public boolean isCanChange = true;
    public int resId;
}

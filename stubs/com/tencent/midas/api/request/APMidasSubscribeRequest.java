// Stand-in for the Midas billing SDK (a billing service, not here).
// Buys a subscription, renewed automatically or not.
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasBaseRequest {
    public String serviceCode, serviceName, productId;
    public boolean autoPay;

    public void setAutoPay(boolean isAutoPay) {
        autoPay = isAutoPay;
    }
}

// Stand-in for the Midas billing SDK (a billing service, not here).
// Buys goods through a token URL.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
}

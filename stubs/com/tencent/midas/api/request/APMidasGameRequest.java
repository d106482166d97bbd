// Stand-in for the Midas billing SDK (a billing service, not here).
// Buys game coins.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}

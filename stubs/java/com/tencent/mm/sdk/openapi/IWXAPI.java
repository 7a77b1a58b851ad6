/*
 * STAND-IN for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), which can't be had here:
 * the one call the app makes, handing a pay request to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** Hands the request to WeChat; true when WeChat took it. */
    boolean sendReq(PayReq req);
}

/*
 * STAND-IN for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq), which can't be
 * had here: the fields the app fills in before handing the request to WeChat.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}

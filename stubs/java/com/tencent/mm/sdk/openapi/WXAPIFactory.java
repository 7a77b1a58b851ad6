/*
 * STAND-IN for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and, through the
 * API it makes, for WeChat's billing, which can't be had here. The API takes a pay request and
 * answers unpaid: the request is kept in TAKEN (so a run can read what WeChat was handed) and no
 * payment ever completes, so no pay result comes back to the app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    /** The pay requests WeChat took, in order; all of them unpaid. */
    public static final List<PayReq> TAKEN = new CopyOnWriteArrayList<PayReq>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                TAKEN.add(req);
                Log.i("WXAPI", "app " + appId + ": pay request " + req.prepayId + " taken, unpaid");
                return true;
            }
        };
    }
}

// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): makes an IWXAPI that keeps what it is given.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** Keeps the registered app id and the last request; no WeChat is reached. */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            String registeredId = appId;
            SendMessageToWX.Req lastReq;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                return true;
            }

            @Override
            public SendMessageToWX.Req getLastReq() {
                return lastReq;
            }
        };
    }
}

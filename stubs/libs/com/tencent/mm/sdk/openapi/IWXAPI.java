// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): sharing entry point, sends nothing.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);

    /** The last request given to sendReq (read by tests). */
    SendMessageToWX.Req getLastReq();
}

// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg): the share request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;   // chat
        public static final int WXSceneTimeline = 1;  // moments

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}

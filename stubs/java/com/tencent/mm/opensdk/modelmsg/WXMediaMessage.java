// Stand-in for WeChat's shared message (com.tencent.mm.opensdk.modelmsg.WXMediaMessage): a web
// page with title, description and thumbnail bytes.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}

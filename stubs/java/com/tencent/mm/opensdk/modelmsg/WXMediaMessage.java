/*
 * Stand-in for the WeChat OpenSDK's WXMediaMessage: what a share sends (a media object, title, description,
 * thumbnail bytes).
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** The shared content: text, image or web page. */
    public interface IMediaObject {
        boolean checkArgs();
    }
}

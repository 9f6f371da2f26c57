/*
 * Stand-in for the XHS share SDK's com.xingin.xhssharesdk.model.sharedata.XhsNote: a note's title, text and images.
 */
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
    public String title;
    public String content;
    public XhsImageInfo imageInfo;

    public XhsNote setTitle(String title) {
        this.title = title;
        return this;
    }

    public XhsNote setContent(String content) {
        this.content = content;
        return this;
    }

    public XhsNote setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }
}

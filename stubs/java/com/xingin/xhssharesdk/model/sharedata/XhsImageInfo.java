/*
 * Stand-in for the XHS share SDK's com.xingin.xhssharesdk.model.sharedata.XhsImageInfo: the images of a note.
 */
package com.xingin.xhssharesdk.model.sharedata;

import java.util.List;

public class XhsImageInfo {
    public final List<XhsImageResourceBean> images;

    public XhsImageInfo(List<XhsImageResourceBean> images) {
        this.images = images;
    }
}

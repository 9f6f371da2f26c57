/*
 * Stand-in for the XHS share SDK's com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean: one image, a local
 * file or a URL.
 */
package com.xingin.xhssharesdk.model.sharedata;

import java.io.File;

public class XhsImageResourceBean {
    public final File file;
    public final String url;

    public XhsImageResourceBean(File file) {
        this(file, null);
    }

    private XhsImageResourceBean(File file, String url) {
        this.file = file;
        this.url = url;
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(null, url);
    }
}

/*
 * Stand-in for the WeChat OpenSDK's WXImageObject: a shared image, as bytes (PNG of a bitmap) or as a path/URI.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    @Override
    public boolean checkArgs() {
        return (imageData != null && imageData.length > 0) || !TextUtils.isEmpty(imagePath);
    }
}

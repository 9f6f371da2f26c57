/*
 * Holds the per-widget photo settings that PhotoWidget reads to draw the image and optional date.
 */
package com.bratetia.x3widget.function.photo;

import com.bratetia.x3widget.function.base.WidgetLocalData;

public class PhotoLocalData extends WidgetLocalData {
    public String photoPath;
    public String photoHash; // 用于确定更新bitmap
    public String photoBgColor;
    public int photoType;
    public boolean showTime;
}

package com.bratetia.x3widget.cfg.cfgitem;

import com.bratetia.x3widget.cfg.CfgItemBase;

/**
 * A GIF as numbered frame images: Folder/Prefix_001.png on (or Folder/MD5(name).bin with
 * UseHashName) under the external files directory.
 */
public class GifImgCfg extends CfgItemBase {
    public String StringKey;
    public String Folder;
    public String Prefix;
    public boolean UseHashName;
    public Frame[] FrameList;

    public static class Frame {
        /** milliseconds */
        public int FrameTime;
        /** MD5 of the frame file; empty skips the check */
        public String Hash;
    }

    @Override
    public String getKey() {
        return StringKey;
    }
}

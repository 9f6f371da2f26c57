package com.bratetia.x3widget.cfg.cfgitem;

import com.bratetia.x3widget.cfg.CfgItemBase;

public class WidgetMeowCfg extends CfgItemBase {
    public int ID;
    /** 1-5: text colours and bubble */
    public int Man;
    /** WidgetMeowStateCfg.Group of its states */
    public int GifGroup;
    public String Folder;
    /** background and frame image file names in Folder */
    public String BG;
    public String BGHash;
    public String BGFrame;
    public String BGFrameHash;

    public String getPath() {
        return Folder + "/" + BG;
    }

    public String getFramePath() {
        return Folder + "/" + BGFrame;
    }

    @Override
    public String getKey() {
        return String.valueOf(ID);
    }
}

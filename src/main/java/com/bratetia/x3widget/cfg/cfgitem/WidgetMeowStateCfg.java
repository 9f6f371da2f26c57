package com.bratetia.x3widget.cfg.cfgitem;

import com.bratetia.x3widget.cfg.CfgItemBase;

public class WidgetMeowStateCfg extends CfgItemBase {
    public int ID;
    public int Group;
    public int Weight;
    /** minutes since the last login; a max of 0 has no bound */
    public int LastLoginTimeMin;
    public int LastLoginTimeMax;
    /** {from hour, to hour} of the local day; empty for all day */
    public int[] ShowTime;
    /** 1-based frames the state may start at */
    public int[] StaticIndex;
    /** GifImgCfg keys */
    public String Gif;
    public String GifChange;
    /** {min, max} loops */
    public int[] GifPara;
    public int[] GifChangePara;
    public String Text;

    @Override
    public String getKey() {
        return String.valueOf(ID);
    }
}

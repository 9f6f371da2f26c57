package com.bratetia.x3widget.function.meow;

import com.bratetia.x3widget.function.base.WidgetLocalData;

public class MeowLocalData extends WidgetLocalData {
    /** WidgetMeowCfg id */
    public int meowId;
    /** seconds */
    public int meowStateRefreshTime;
    /** epoch seconds the player met the meow */
    public long knewTime;
    public int knewDay;
    public String knewStringPrefix;
    public String knewStringSuffix;
}

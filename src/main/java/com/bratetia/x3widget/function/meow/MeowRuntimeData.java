package com.bratetia.x3widget.function.meow;

import com.bratetia.x3widget.function.base.WidgetRuntimeData;

public class MeowRuntimeData extends WidgetRuntimeData {
    /** WidgetMeowStateCfg id; 0 for none */
    public int lastState;
    public int meowId;
    /** epoch seconds */
    public int lastStateRefreshTime;
    /** 0-based frame the state starts at */
    public int gifIndex;
}

package com.bratetia.x3widget.function.base;

import com.alibaba.fastjson.JSON;
import com.bratetia.x3widget.TLogMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Telemetry of one function for one player, kept for the game to read: the days a widget showed
 * it, as monthly day bits.
 */
public class WidgetTLogData {
    /** addOrRefreshDate's key prefix for the days shown */
    static final int SHOW_DATE = 1;

    public Map<String, Integer> dateMap = new HashMap<>();

    /**
     * @return true when something changed
     */
    public boolean refresh(WidgetLocalData localData) {
        return TLogMgr.getInstance().addOrRefreshDate(SHOW_DATE, dateMap, localData.playerUid);
    }

    public boolean refresh(WidgetLocalData localData, WidgetRuntimeData runtimeData) {
        return false;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

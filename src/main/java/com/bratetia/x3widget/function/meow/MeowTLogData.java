/*
 * Adds meow telemetry. The two-argument refresh adds entries under prefix STATE_DATE to the same
 * dateMap that the base class fills under SHOW_DATE.
 */
package com.bratetia.x3widget.function.meow;

import com.bratetia.x3widget.TLogMgr;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.function.base.WidgetRuntimeData;
import com.bratetia.x3widget.function.base.WidgetTLogData;

/**
 * Adds the days the meow changed its state.
 */
public class MeowTLogData extends WidgetTLogData {
    static final int STATE_DATE = 2;

    @Override
    public boolean refresh(WidgetLocalData localData, WidgetRuntimeData runtimeData) {
        // Ignores runtimeData and returns what addOrRefreshDate reports.
        return TLogMgr.getInstance().addOrRefreshDate(STATE_DATE, dateMap, localData.playerUid);
    }
}

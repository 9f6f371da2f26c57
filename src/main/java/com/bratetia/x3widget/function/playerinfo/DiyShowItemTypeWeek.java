package com.bratetia.x3widget.function.playerinfo;

import com.bratetia.x3widget.util.DateUtil;

/**
 * One value a weekday, Monday first; the weekday is the game day's in the server time zone.
 */
public class DiyShowItemTypeWeek extends DiyShowItemTypeBase {
    private final String[] values;
    private final int serverTimeZone;

    public DiyShowItemTypeWeek(String[] values, int serverTimeZone) {
        this.values = values;
        this.serverTimeZone = serverTimeZone;
    }

    @Override
    public String getValueContent(long timeSecond) {
        int index = DateUtil.getWeekIndex(timeSecond, serverTimeZone);
        return values != null && index < values.length ? values[index] : "";
    }
}

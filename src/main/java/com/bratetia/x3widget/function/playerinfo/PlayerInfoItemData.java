/*
 * Holds one row of player info whose state and value switch to a fallback once an overdue time
 * passes. setOriginalInfo must run first to snapshot the incoming state and value. Each later
 * checkStateChangeAndCacheTime restores that snapshot or overrides it, and also caches the time
 * that getValueContent passes to the weekly helper for gem-core items.
 */
package com.bratetia.x3widget.function.playerinfo;

import com.alibaba.fastjson.JSON;

public class PlayerInfoItemData {

    public String title;
    public String value;
    public String reservedString;
    public WidgetPlayerInfoItemType itemType;

    public PlayerInfoItemState state;
    public long overdueTimestamp;
    public String fallbackValue;

    public PlayerInfoItemState originalState;
    public String originalValue;
    public int originalSortWeight;

    /**
     * Stays 8 until setOriginalInfo supplies the server zone.
     */
    private int serverTimeZone = 8;

    private long lastCheckStateTimeSecond;
    private DiyShowItemTypeWeek diyShowItemTypeWeek;

    public String getValueContent(){
        DiyShowItemTypeBase diyShowItemType = null;
        switch (itemType){
            case WidgetPlayerInfoItemTypeGemCore:{
                // The weekly helper is built once from the JSON string array in reservedString and
                // then reused, so a later change to reservedString or to the zone does not rebuild
                // it.
                if (diyShowItemTypeWeek == null){
                    String[] array = JSON.parseObject(reservedString, String[].class);
                    diyShowItemTypeWeek = new DiyShowItemTypeWeek(array, serverTimeZone);
                }
                diyShowItemType = diyShowItemTypeWeek;
            }
                break;
        }

        if (diyShowItemType != null){
            // Passes the time cached by the last state check, which is 0 if no check has run.
            return diyShowItemType.getValueContent(lastCheckStateTimeSecond);
        }

        return value;
    }

    /**
     * @return 是否已过期
     */
    public boolean checkStateChangeAndCacheTime(long timeNowSecond){
        lastCheckStateTimeSecond = timeNowSecond;
        // A timestamp of 0 means the item never expires; otherwise, with an overdue time of 1000,
        // a time of 1000 or later gives the fallback.
        if (overdueTimestamp != 0 && timeNowSecond >= overdueTimestamp){
            // 过期状态
            state = PlayerInfoItemState.Incomplete;
            value = fallbackValue;
            return true;
        }else {
            // 正常状态
            state = originalState;
            value = originalValue;
            return false;
        }
    }

    public void setOriginalInfo(int serverTimezone){
        this.serverTimeZone = serverTimezone;
        this.originalState = this.state;
        this.originalValue = this.value;
    }
}

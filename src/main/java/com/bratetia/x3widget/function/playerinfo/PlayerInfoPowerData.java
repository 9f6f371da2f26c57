package com.bratetia.x3widget.function.playerinfo;

/**
 * The power item's reservedString.
 */
public class PlayerInfoPowerData {
    /** seconds a point */
    public int powerRecoverCd;
    public int powerCur;
    public int powerMax;
    /** the max after overdueTimestamp */
    public int powerMaxFallback;
    /** epoch seconds; copied from the item */
    public long overdueTimestamp;
}

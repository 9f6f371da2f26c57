package com.bratetia.x3widget.function.playerinfo;

/**
 * An item whose shown value is worked out from the time.
 */
public abstract class DiyShowItemTypeBase {
    public abstract String getValueContent(long timeSecond);
}

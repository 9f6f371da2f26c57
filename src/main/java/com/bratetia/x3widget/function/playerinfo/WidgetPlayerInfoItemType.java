package com.bratetia.x3widget.function.playerinfo;

/**
 * fastjson reads these by name (or by ordinal).
 */
public enum WidgetPlayerInfoItemType {
    /** shows its value as it is */
    WidgetPlayerInfoItemTypeNormal,
    /** shows the entry of reservedString (a JSON string array, Monday first) for today */
    WidgetPlayerInfoItemTypeGemCore,
    /** carries PlayerInfoPowerData in reservedString; not shown as an item */
    WidgetPlayerInfoItemTypePower
}

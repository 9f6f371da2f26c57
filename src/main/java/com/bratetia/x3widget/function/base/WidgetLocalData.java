package com.bratetia.x3widget.function.base;

import com.bratetia.x3widget.PFFunctionType;

/**
 * What the game saves for one widget, as JSON; subclasses add each function's fields.
 */
public class WidgetLocalData {
    public int functionType;
    public long playerUid;
    public String playerName;
    public String playerShowUid;

    public PFFunctionType parseToFunctionType() {
        return PFFunctionType.getByValue(functionType);
    }
}

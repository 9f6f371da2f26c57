package com.bratetia.x3widget.function.base;

/**
 * State a widget keeps for itself between refreshes, saved under its appWidgetId and function type.
 */
public class WidgetRuntimeData {
    public int appWidgetId;
    public int functionType;
}

package com.bratetia.x3widget;

/**
 * Widget sizes; the value is the one carried by the "widgetTypeValue" extra.
 */
public enum PFWidgetType {
    small(1),
    medium(2),
    large(3);

    private final int value;

    PFWidgetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PFWidgetType getByValue(int value) {
        for (PFWidgetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

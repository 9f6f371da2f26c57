package com.bratetia.x3widget;

/**
 * What a widget shows; the game writes the value as WidgetLocalData.functionType.
 */
public enum PFFunctionType {
    PlayerInfo(1),
    Photo(2),
    Meow(3);

    private final int value;

    PFFunctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give null.
     */
    public static PFFunctionType getByValue(int value) {
        for (PFFunctionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

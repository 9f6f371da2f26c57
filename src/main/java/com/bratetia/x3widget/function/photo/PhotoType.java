/*
 * Maps the stored PhotoLocalData.photoType int to a layout.
 */
package com.bratetia.x3widget.function.photo;

/**
 * Photo layouts; the value is PhotoLocalData.photoType.
 */
public enum PhotoType {
    /**
     * Values start at 0, unlike PFFunctionType and PFWidgetType.
     */
    Single(0),
    Triple(1),
    Quadra(2);

    private final int value;

    PhotoType(int value) {
        this.value = value;
    }

    /**
     * An unknown value gives null.
     */
    public static PhotoType getByValue(int value) {
        for (PhotoType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

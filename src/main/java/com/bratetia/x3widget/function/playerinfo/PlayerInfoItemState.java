package com.bratetia.x3widget.function.playerinfo;

/**
 * Items sort by ascending value: what is left to do comes first. fastjson reads these by name.
 */
public enum PlayerInfoItemState {
    Incomplete(0),
    Complete(1);

    private final int value;

    PlayerInfoItemState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

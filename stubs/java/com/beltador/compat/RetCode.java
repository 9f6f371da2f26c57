/* Stand-in for the game SDK core's result codes (com.beltador.compat). */
package com.beltador.compat;

public enum RetCode {
    NORMAL_FAILED(-1),
    NORMAL_CANCEL(-2);

    public final int code;

    RetCode(int code) {
        this.code = code;
    }
}

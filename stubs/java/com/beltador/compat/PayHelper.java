/* Stand-in for the game SDK core's pay helper (com.beltador.compat): the debug pay environment is the setting "papersdk.pay.debug". */
package com.beltador.compat;

public final class PayHelper {
    private PayHelper() {
    }

    public static boolean isDebugPayEnv() {
        return Boolean.getBoolean("papersdk.pay.debug");
    }
}

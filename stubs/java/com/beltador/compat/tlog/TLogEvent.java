/* Stand-in for the game SDK core's router event report (com.beltador.compat): writes the event to the log. */
package com.beltador.compat.tlog;

import android.util.Log;

public final class TLogEvent {
    private TLogEvent() {
    }

    public static void reportRouterEvent(String routerName, String eventType, String eventResult, String msg,
                                         int accountType, int loginType, String nid) {
        Log.i("TLog", "SDKRouterEvent routerName=" + routerName + " type=" + eventType + " result=" + eventResult
                + " msg=" + msg + " accountType=" + accountType + " loginType=" + loginType + " nid=" + nid);
    }
}

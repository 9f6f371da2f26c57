/* Stand-in for the game SDK's Douyin pay module (com.beltador.douyin): keeps whether the Douyin environment is ready. */
package com.beltador.douyin;

import com.beltador.eki_library.log.PGLog;

public final class DouyinPay {
    private static volatile boolean environmentReady;

    private DouyinPay() {
    }

    public static void setEnvironmentReady(boolean ready) {
        environmentReady = ready;
        PGLog.d("DouyinPay environment ready: " + environmentReady);
    }
}
